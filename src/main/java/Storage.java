import javax.microedition.rms.RecordStore;

// Saved progress: one record of one byte, how many levels are open
public final class Storage
{
  // How many levels the level list offers
  public static int levelsOpen = 1;
  
  private static RecordStore store;
  
  public static void open()
  {
    try
    {
      store = RecordStore.openRecordStore("progress", true);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  // Keeps one open level when nothing is saved yet
  public static void load()
  {
    try
    {
      if (store.getNumRecords() > 0) {
        levelsOpen = store.getRecord(1)[0];
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  // Called when Game.finishedLevel is won: winning the last open level opens the next one
  public static void save()
  {
    if ((Game.finishedLevel == levelsOpen - 1) && (levelsOpen < Level.LEVELS)) {
      levelsOpen += 1;
    }
    try
    {
      byte[] record = {(byte)levelsOpen};
      if (store.getNumRecords() > 0) {
        store.setRecord(1, record, 0, 1);
      } else {
        store.addRecord(record, 0, 1);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
