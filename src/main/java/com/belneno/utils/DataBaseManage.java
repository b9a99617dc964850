/*
 * Wraps one SQLite file holding five tables: three caches with the same ten text columns, a
 * favourites table with those columns plus fromtype, and the numbered shopping list. Callers must
 * call open before any other method and close when done, because open builds the helper and the
 * writable handle that every query uses. Rows are written through values, which names columns by
 * position, so the argument order of each insert and update method must match COLUMNS.
 */
package com.belneno.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local cache of the shopping, dining and fun lists, the favourites and the user's own
 * shopping list. Every returned Cursor is already on its first row, with the columns in the order
 * of COLUMNS (favourites add fromtype as column 10).
 */
public class DataBaseManage {

	private static final String DATABASE_NAME = "oberon.db";
	/**
	 * The helper compares this with the stored version; onUpgrade does nothing, so raising the
	 * number leaves the existing tables as they are.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String SHOPPING = "shopping";
	private static final String DINING = "dining";
	private static final String FUN = "fun";
	private static final String FAVORITE = "favorite";
	private static final String SHOPPING_LIST = "shoppinglist";
	/**
	 * The column order of every returned cache cursor: callers read shopid at index 0 and web at
	 * index 9.
	 */
	private static final String[] COLUMNS = { "shopid", "title", "description", "logo", "phone",
			"floor", "time1", "time2", "email", "web" };
	/**
	 * COLUMNS plus fromtype at index 10; values also draws its column names from this array.
	 */
	private static final String[] FAVORITE_COLUMNS = { "shopid", "title", "description", "logo",
			"phone", "floor", "time1", "time2", "email", "web", "fromtype" };

	private final Context context;
	private DatabaseHelper helper;
	/**
	 * Set by open and used by every other method, so calling one of them before open fails.
	 */
	private SQLiteDatabase db;

	public DataBaseManage(Context context) {
		this.context = context;
	}

	/**
	 * Creates all five tables together the first time the file is opened.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// One column list shared by the four place tables; it is left without its closing
			// bracket so that the favourites table can append fromtype.
			String columns = " (shopid TEXT, title TEXT, description TEXT, logo TEXT, phone TEXT,"
					+ " floor TEXT, time1 TEXT, time2 TEXT, email TEXT, web TEXT";
			db.execSQL("CREATE TABLE " + SHOPPING + columns + ")");
			db.execSQL("CREATE TABLE " + DINING + columns + ")");
			db.execSQL("CREATE TABLE " + FUN + columns + ")");
			db.execSQL("CREATE TABLE " + FAVORITE + columns + ", fromtype TEXT)");
			db.execSQL("CREATE TABLE " + SHOPPING_LIST
					+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, item TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public DataBaseManage open() {
		helper = new DatabaseHelper(context);
		// Creates the file and runs onCreate on first use.
		db = helper.getWritableDatabase();
		return this;
	}

	public void close() {
		// Closing the helper also closes the database handle opened from it.
		helper.close();
	}

	private Cursor first(Cursor cursor) {
		// On an empty result moveToFirst leaves the cursor with no current row, so callers rely on
		// getCount before reading.
		cursor.moveToFirst();
		return cursor;
	}

	private Cursor getAll(String table) {
		return first(db.query(table, COLUMNS, null, null, null, null, null));
	}

	private ContentValues values(String... row) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < row.length; i++) {
			// Names come from FAVORITE_COLUMNS by position: ten values fill shopid through web,
			// and an eleventh fills fromtype; more than eleven would run past the array and throw.
			values.put(FAVORITE_COLUMNS[i], row[i]);
		}
		return values;
	}

	private boolean isExist(String table, String shopid) {
		// Only the row count matters here, and the cursor is closed before returning.
		Cursor cursor = db.query(table, COLUMNS, "shopid=?", new String[] { shopid }, null, null, null);
		boolean exists = cursor.getCount() > 0;
		cursor.close();
		return exists;
	}

	public Cursor getShoppping() {
		return getAll(SHOPPING);
	}

	public Cursor getDining() {
		return getAll(DINING);
	}

	public Cursor getFun() {
		return getAll(FUN);
	}

	public void insertShopping(String shopid, String title, String description, String logo, String phone,
			String floor, String time1, String time2, String email, String web) {
		db.insert(SHOPPING, null, values(shopid, title, description, logo, phone, floor, time1, time2, email, web));
	}

	public void insertDining(String shopid, String title, String description, String logo, String phone,
			String floor, String time1, String time2, String email, String web) {
		db.insert(DINING, null, values(shopid, title, description, logo, phone, floor, time1, time2, email, web));
	}

	public void insertFun(String shopid, String title, String description, String logo, String phone,
			String floor, String time1, String time2, String email, String web) {
		db.insert(FUN, null, values(shopid, title, description, logo, phone, floor, time1, time2, email, web));
	}

	public void updateShopping(String shopid, String title, String description, String logo, String phone,
			String floor, String time1, String time2, String email, String web) {
		// The where clause matches on shopid and the same shopid is written back, so the row key
		// stays the same; every row with that shopid is rewritten.
		db.update(SHOPPING, values(shopid, title, description, logo, phone, floor, time1, time2, email, web),
				"shopid=?", new String[] { shopid });
	}

	public void updateDining(String shopid, String title, String description, String logo, String phone,
			String floor, String time1, String time2, String email, String web) {
		db.update(DINING, values(shopid, title, description, logo, phone, floor, time1, time2, email, web),
				"shopid=?", new String[] { shopid });
	}

	public void updateFun(String shopid, String title, String description, String logo, String phone,
			String floor, String time1, String time2, String email, String web) {
		db.update(FUN, values(shopid, title, description, logo, phone, floor, time1, time2, email, web),
				"shopid=?", new String[] { shopid });
	}

	public boolean isExistShops(String shopid) {
		return isExist(SHOPPING, shopid);
	}

	public boolean isExistDining(String shopid) {
		return isExist(DINING, shopid);
	}

	public boolean isExistFun(String shopid) {
		return isExist(FUN, shopid);
	}

	public void deleteShopTable() {
		// A null where clause deletes every row in the table.
		db.delete(SHOPPING, null, null);
	}

	public void deleteDiningTable() {
		db.delete(DINING, null, null);
	}

	public void deleteFunTable() {
		db.delete(FUN, null, null);
	}

	public Cursor getFavorite() {
		return first(db.query(FAVORITE, FAVORITE_COLUMNS, null, null, null, null, null));
	}

	public Cursor getFavorite(String from) {
		// fromtype filters favourites by the value given at insert, so the same shop can be a
		// favourite under different types.
		return first(db.query(FAVORITE, FAVORITE_COLUMNS, "fromtype=?", new String[] { from }, null, null, null));
	}

	public Cursor getFavorite(String shopid, String from) {
		// Matches one shop within one source; the cursor is empty when that shop is not a
		// favourite there.
		return first(db.query(FAVORITE, FAVORITE_COLUMNS, "shopid=? AND fromtype=?",
				new String[] { shopid, from }, null, null, null));
	}

	public void insertFavorite(String shopid, String title, String description, String logo, String phone,
			String floor, String time1, String time2, String email, String web, String from) {
		db.insert(FAVORITE, null,
				values(shopid, title, description, logo, phone, floor, time1, time2, email, web, from));
	}

	public void deleteFav(String title) {
		// Deletes by title across every fromtype, so favourites that share a title are removed
		// together.
		db.delete(FAVORITE, "title=?", new String[] { title });
	}

	public Cursor getShoppingList() {
		// Ordered by id, so the list shows items in the order they were added.
		return first(db.query(SHOPPING_LIST, new String[] { "id", "item" }, null, null, null, null, "id"));
	}

	public void insertShoppingList(String item) {
		ContentValues values = new ContentValues();
		values.put("item", item);
		db.insert(SHOPPING_LIST, null, values);
	}

	public void deleteShoppingList(String id) {
		// id arrives as text read from the cursor; the integer affinity of the id column lets that
		// text match the stored number.
		db.delete(SHOPPING_LIST, "id=?", new String[] { id });
	}
}
