/*
 * Wraps one writable SQLite database with four tables: news, calculation inputs, calculation
 * results and products. Each instance opens the database in its constructor through the nested
 * open helper, which creates all four tables on first use and drops and recreates them on a
 * version change. Callers insert rows, clear whole tables or query them and close the returned
 * Cursors, then call closeDB once, after which the instance must not be used. Every column is text
 * except the news id.
 */
package info.renlavan.scafom_rux;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

public class SqliteHelper {
	private static final String DATABASE_NAME = "scaform.db";
	/**
	 * Raising this runs onUpgrade, which discards all stored rows.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String NEWS_TABLE = "news";
	/**
	 * Public column names; code that reads news cursors by index relies on the create order id,
	 * title, description, image_location, image_url.
	 */
	public static final String news_id = "id";
	public static final String news_title = "title";
	public static final String news_desc = "description";
	/**
	 * insertNews stores its url argument in this column and its location argument in image_url.
	 */
	public static final String news_image = "image_location";
	public static final String news_image_url = "image_url";
	private static final String CALC_INPUT_TABLE = "calc_input";
	private static final String calc_input_key = "key";
	private static final String calc_input_value = "value";
	private static final String CALC_RESULTS_TABLE = "calc_results";
	private static final String calc_result_key = "key";
	private static final String calc_result_value = "value";
	
	private static final String PRODUCT_TABLE = "product";
	private static final String prod_no = "no";
	private static final String prod_desc = "desc";
	private static final String prod_qty = "qty";

	/**
	 * The news id has no key or uniqueness constraint, so inserting the same id twice keeps both
	 * rows.
	 */
	private static final String NEWS_TABLE_CREATE = "create table " + NEWS_TABLE + "(" + news_id
			+ " integer," + news_title + " text not null," + news_desc
			+ " text not null," + news_image + " text," + news_image_url + " text);";
	private static final String PRODUCT_TABLE_CREATE = "create table " + PRODUCT_TABLE + "("
			+ prod_no + " text," + prod_desc + " text," + prod_qty + " text);";
	private static final String CALC_INPUT_TABLE_CREATE = "create table " + CALC_INPUT_TABLE + "("
			+ calc_input_key + " text,"
			+ calc_input_value + " text);";
	private static final String CALC_TABLE_CREATE = "create table " + CALC_RESULTS_TABLE + "("
			+ calc_result_key + " text,"
			+ calc_result_value + " text);";
	/**
	 * Column order in these insert texts matches the table definitions.
	 */
	String INSERT_NEWS = "insert into " + NEWS_TABLE + " (" + news_id + ","
			+ news_title + "," + news_desc + "," + news_image + ","
			+ news_image_url + ") values(?,?,?,?,?)";
	String INSERT_CALC_INPUT = "insert into " + CALC_INPUT_TABLE + " ("
			+ calc_input_key + "," + calc_input_value + ") values(?,?)";
	String INSERT_CALC_RESULT = "insert into " + CALC_RESULTS_TABLE + " ("
			+ calc_result_key + "," + calc_result_value + ") values(?,?)";
	String INSERT_CALC_PRODUCT = "insert into " + PRODUCT_TABLE + " ("
			+ prod_no + "," + prod_desc + "," + prod_qty + ") values(?,?,?)";
	SQLiteDatabase db;
	SQLiteStatement insertStmt;

	/**
	 * Getting a writable database runs OpenHelper.onCreate or onUpgrade when needed, so the first
	 * helper opened may do schema work.
	 */
	public SqliteHelper(Context context) {
		OpenHelper oh = new OpenHelper(context);
		this.db = oh.getWritableDatabase();
		// Each assignment replaces the previous one, so insertStmt ends up holding only the
		// product insert, which closeDB closes. The insert methods use ContentValues and never
		// use these statements.
		insertStmt = db.compileStatement(this.INSERT_NEWS);
		insertStmt.close();
		insertStmt = db.compileStatement(this.INSERT_CALC_INPUT);
		insertStmt.close();
		insertStmt = db.compileStatement(this.INSERT_CALC_RESULT);
		insertStmt.close();
		insertStmt = db.compileStatement(this.INSERT_CALC_PRODUCT);
	}

	/**
	 * Adds one row with no check for an existing id, so a caller that wants a fresh list clears
	 * the table first, as the feed parser does at document start.
	 */
	public void insertNews(int id, String title, String desc, String url,
			String location) {
		ContentValues newCon = new ContentValues();
		newCon.put(news_id, id);
		newCon.put(news_title, title);
		newCon.put(news_desc, desc);
		newCon.put(news_image, url);
		newCon.put(news_image_url, location);
		// A null title or description breaks the not-null columns, so such a row is not stored.
		db.insert(NEWS_TABLE, null, newCon);
	}
	/**
	 * Stores one key/value pair; a repeated key adds another row instead of replacing the first.
	 */
	public void insertCalcInput(String key, String value) {
		ContentValues newCon = new ContentValues();
		newCon.put(calc_input_key, key);
		newCon.put(calc_input_value, value);
		db.insert(CALC_INPUT_TABLE, null, newCon);
	}
	public void insertCalcResult(String key, String value) {
		ContentValues newCon = new ContentValues();
		newCon.put(calc_result_key, key);
		newCon.put(calc_result_value, value);
		db.insert(CALC_RESULTS_TABLE, null, newCon);
	}
	/**
	 * Quantity is stored as text like the other product columns.
	 */
	public void insertCalcProduct(String no, String desc, String qty) {
		ContentValues newCon = new ContentValues();
		newCon.put(prod_no, no);
		newCon.put(prod_desc, desc);
		newCon.put(prod_qty, qty);
		db.insert(PRODUCT_TABLE, null, newCon);
	}
	/**
	 * Removes every row of the table; each delete method below does the same for its own table.
	 */
	public void deleteNews() {
		db.delete(NEWS_TABLE, null, null);
	}

	public void deleteCalcResult() {
		db.delete(CALC_RESULTS_TABLE, null, null);
	}
	public void deleteCalcProduct() {
		db.delete(PRODUCT_TABLE, null, null);
	}
	public void deleteCalcInput() {
		db.delete(CALC_INPUT_TABLE, null, null);
	}
	/**
	 * Closes the remaining compiled statement before the database.
	 */
	public void closeDB() {
		insertStmt.close();
		if (this.db != null)
			this.db.close();
	}
	/**
	 * The id is bound as a string; the integer column's affinity converts it before comparing, so
	 * "3" finds id 3.
	 */
	public Cursor getNewsDesc(String newsID) {
		return db.query(NEWS_TABLE, null, news_id + " = ?",
				new String[] { newsID }, null, null, null);
	}
	/**
	 * Rows come back in no guaranteed order, since no ORDER BY is given.
	 */
	public Cursor getNews() {
		return db.query(NEWS_TABLE, null, null, null, null, null, null);
	}
	public Cursor getResults() {
		return db.query(CALC_RESULTS_TABLE, null, null, null, null, null, null);
	}
	public Cursor getProduct() {
		return db.query(PRODUCT_TABLE, null, null, null, null, null, null);
	}
	public Cursor getInputs() {
		return db.query(CALC_INPUT_TABLE, null, null, null, null, null, null);
	}
	/**
	 * Creates the tables on first open and replaces all of them on any version change.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {

		public OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(NEWS_TABLE_CREATE);
			db.execSQL(CALC_INPUT_TABLE_CREATE);
			db.execSQL(CALC_TABLE_CREATE);
			db.execSQL(PRODUCT_TABLE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(SqliteHelper.class.getName(), "Upgrading database from version " + oldVersion
					+ " to " + newVersion + ", which will destroy all old data");
			// Drops all four tables, then onCreate recreates them empty.
			db.execSQL("DROP TABLE IF EXISTS " + CALC_INPUT_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + NEWS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + CALC_RESULTS_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + PRODUCT_TABLE);
			onCreate(db);
		}
	}
}
