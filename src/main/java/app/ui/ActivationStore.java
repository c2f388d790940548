/*
 * Keeps one activation code per installation in a record store and replaces it with a fixed marker
 * value once a matching key is supplied. On the first run the store is empty, so a code in the
 * range 0 to 999999 is generated from the clock and written as a four-byte record. Later runs read
 * that single record back. applyKey compares the supplied key with one derived from the current
 * code. On a match it overwrites both the field and the record with the marker, which
 * isFullVersion tests. If the store cannot be opened or read, the code becomes -1.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class ActivationStore {
	private RecordStore store;
	private int recordId;
	private int key;
	private int fullVersionKey=-7;
	public ActivationStore(String storeName) {
		try {
			this.store = RecordStore.openRecordStore(storeName,true);
			if (store.getNumRecords() == 0) {
				Calendar calendar = Calendar.getInstance();
				long millis = calendar.getTime().getTime();
				Random random = new Random(millis % 1000000L);
				this.key = random.nextInt() % 1000000;
				// Java's remainder keeps the sign of the dividend, so a negative nextInt gives a
				// negative code; negating it keeps the result within 0 to 999999.
				key = (key<0) ? -key : key;
				byte[] keyByte = this.encodeInt(this.key);
				this.recordId = this.store.addRecord(keyByte,0,keyByte.length);
			} else if(store.getNumRecords() == 1) {
				RecordEnumeration enumeration = this.store.enumerateRecords(null,null,false);
				this.recordId = enumeration.nextRecordId();
				this.key = decodeInt(this.store.getRecord(recordId));
			}
		} catch (RecordStoreException e) {
			this.key = -1;
		}
	}
	private byte[] encodeInt(int i) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(out);
		try {
			dataOut.writeInt(i);
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
	private int decodeInt(byte[] i) {
		ByteArrayInputStream inStream = new ByteArrayInputStream(i);
		DataInputStream in = new DataInputStream(inStream);
		try {
			return in.readInt();
		} catch (IOException e) {
			return -1;
		}
	}
	// Derives the activation key that belongs to the given activation code.
	private int hashKey(int key) {
		return ((17*key+90001)/7)+(11*key+9001)%19+5*key+911;
	}
	public void applyKey(int key) {
		if (hashKey(this.key)==key) {
			try {
				this.key = fullVersionKey;
				byte[] keyByte = this.encodeInt(this.key);
				this.store.setRecord(this.recordId,keyByte,0,keyByte.length);
			} catch (RecordStoreException e) {}
		}
	}
	public void applyGeneratedKey() {
		applyKey(hashKey(this.key));
	}
	public boolean isFullVersion() {
		return this.key == fullVersionKey;
	}
	public void closeStore() {
		try {
			this.store.closeRecordStore();
		} catch (RecordStoreException e) {}
	}
	public int getKey() {
		return this.key;
	}
}
