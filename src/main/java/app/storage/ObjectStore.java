package app.storage;

import android.content.Context;

import java.io.ObjectInputStream;

public class ObjectStore {

	/**
	 * Reads back the Java-serialized object kept under name in the app's files. Returns null when
	 * the file is absent or does not read back.
	 */
	public static Object readObject(Context context, String name) {
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(name))) {
			return in.readObject();
		} catch (Exception e) {
			return null;
		}
	}
}
