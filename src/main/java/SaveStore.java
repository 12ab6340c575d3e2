/*
 * Stores byte arrays by record id in a named RecordStore, opening and closing it on each call;
 * save pads with empty records until the id exists, and load reads ids never handed out as null.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Numbered records in a record store; a record never saved reads as null.
 */
public class SaveStore
{
	public void save(String store, int record, byte[] data)
	{
		try
		{
			RecordStore recordStore = RecordStore.openRecordStore(store, true);
			// Record ids are handed out in order, so empty records fill the ids below this one.
			while (recordStore.getNextRecordID() <= record)
			{
				recordStore.addRecord(null, 0, 0);
			}
			recordStore.setRecord(record, data, 0, data.length);
			recordStore.closeRecordStore();
		}
		catch(RecordStoreException e)
		{
			e.printStackTrace();
		}
	}

	public byte[] load(String store, int record)
	{
		try
		{
			RecordStore recordStore = RecordStore.openRecordStore(store, true);
			byte[] data = null;
			// A padded empty record also loads as null, since getRecord returns null for a
			// zero-length record.
			if (record < recordStore.getNextRecordID()) data = recordStore.getRecord(record);
			recordStore.closeRecordStore();
			return data;
		}
		catch(RecordStoreException e)
		{
			return null;
		}
	}
}
