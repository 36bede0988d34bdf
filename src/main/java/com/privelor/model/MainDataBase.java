/*
 * Keeps a local SQLite copy of shop data: a logo, banners, a category tree and product pages held
 * in two identically shaped tables, ProductList and RefineList. onCreate makes the five tables;
 * the insert and retrieve methods exchange rows as lists of string-keyed HashMaps whose keys match
 * in both directions (for example "imageurl", "prd_img_url"). Each method that touches data opens
 * a handle into the shared db field and closes it in finally, so no connection stays open between
 * calls. Several generic helpers splice table names, column names and some values straight into
 * SQL text, so those values must already be valid SQL literals.
 */
package com.privelor.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MainDataBase extends SQLiteOpenHelper {

	/**
	 * Shared handle, reassigned at the start of each data method and closed in its finally block.
	 */
	SQLiteDatabase db;

	public MainDataBase(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// cat_id is the integer primary key, so inserting a category id that already exists fails;
		// product_available and breadcrum are not filled by insert_cat_table.
		String cat_tab_query = "Create table if not exists " + "CategoryList"
				+ "(" + "cat_id"+" Integer primary key" + "," + "cat_name"+" text"
				+ "," + "cat_image"+" text" + "," + "parent_id"+" text" + ","
				+ "no_of_prd"+" text" + "," + "has_child_cat"+" text"
				+ "," + "product_available"+" text"+ ","+ "breadcrum"+" text"+")";
		db.execSQL(cat_tab_query);
		// s_no is autoincremented, so one prd_id may appear in several rows. The cascade on cat_id
		// only acts while SQLite foreign keys are on, which delete_content switches on. The
		// retrieve methods read columns by position, so the column order here is relied on.
		String prd_tab_query = "Create table if not exists "
				+ "ProductList" + "(" + "s_no"+" Integer primary key autoincrement" + "," + "prd_id"+" Integer"
				+ "," + "prd_name"+" text" + "," + "prd_price"+" text" + ","
				+ "prd_spl_price"+" text" + "," + "prd_status"+" text"
				+ "," + "wishlist_enable"+" text"+ ","+ "customer_id"+" text"+","+"cat_id"+" Integer"+","+"prd_page_no"+" text"+","+"prd_image"+" text"+","+
				"FOREIGN KEY(cat_id) REFERENCES CategoryList(cat_id) on delete cascade"+")";
		db.execSQL(prd_tab_query);

		// No key, so each insert_logo call adds another row.
		String logo_tab_query = "Create table if not exists " + "Logo" + "("
				+ "logo"+" text" + ")";
		db.execSQL(logo_tab_query);

		String banner_tab_query = "Create table if not exists " + "Banner"
				+ "(" + "position"+" text" + "," + "banner_img"+" text" + ")";
		db.execSQL(banner_tab_query);

		// Same columns in the same order as ProductList, so insert_prd_table and the retrieve
		// methods can serve either table.
		String refine_tab_query = "Create table if not exists "
				+ "RefineList" + "(" + "s_no"+" Integer primary key autoincrement" + "," + "prd_id"+" Integer"
				+ "," + "prd_name"+" text" + "," + "prd_price"+" text" + ","
				+ "prd_spl_price"+" text" + "," + "prd_status"+" text"
				+ "," + "wishlist_enable"+" text"+ ","+ "customer_id"+" text"+","+"cat_id"+" Integer"+","+"prd_page_no"+" text"+","+"prd_image"+" text"+","+
				"FOREIGN KEY(cat_id) REFERENCES CategoryList(cat_id) on delete cascade"+")";
		db.execSQL(refine_tab_query);

	}

	/**
	 * Runs only when the version number rises and leaves existing tables as they are; onCreate
	 * runs only for a new database file.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Checks only whether the database file exists, without opening it; any exception reports
	 * false.
	 */
	public boolean doesDatabaseExist(Context context, String dbName) {
		boolean dbExist = false;
		try {
			File dbFile = context.getDatabasePath(dbName);
			dbExist = dbFile.exists();
		} catch (Exception e) {
		}
		return dbExist;
	}

	/**
	 * Returns true when the count of matching rows is above zero; with no field names it counts
	 * the whole table. Values are appended unquoted, so text values must carry their own quotes;
	 * fieldName {"cat_id"} with Value {"5"} gives "select count(*) from T where cat_id=5".
	 */
	public boolean isItemExists(String tableName, boolean isReadOpen,
			String[] fieldName, String[] Value) {

		boolean success = false;
		String sql = "";
		int len = 0, kk = 0;
		try {
			// Opens a readable handle when none is open, and replaces an open handle that is not
			// read-only.
			if (isReadOpen == true || db == null || !db.isOpen()) {
				if (db == null || !db.isOpen()) {
					db = this.getReadableDatabase();
				}

				if (!db.isReadOnly()) {
					db = this.getReadableDatabase();
				}
			}
			if (fieldName == null || fieldName.length == 0) {
				sql = "SELECT count(*) FROM '" + tableName + "'";
			} else {
				sql = "select count(*) from " + tableName + " where ";
				len = fieldName.length;
				for (kk = 0; kk < len; kk++) {
					if (kk == 0)
						sql = sql + fieldName[kk] + "=" + Value[kk];
					else
						sql = sql + " and " + fieldName[kk] + "=" + Value[kk];
				}
			}

			Cursor cur = db.rawQuery(sql, null);
			if (cur != null) {
				cur.moveToFirst();
				// Any failure before this point is caught and leaves the result false.
				if (cur.getInt(0) == 0) {
					success = false;
				} else {
					success = true;
				}

			}
			cur.close();
		} catch (Exception ex) {
		} finally {
			db.close();
		}
		return success;
	}

	public void insert_logo(String logo) {
		String get_query;
		try {
			db = this.getWritableDatabase();
			// The value is bound with ?, so no quoting is needed.
			get_query = "insert into Logo(logo) values(?)";
			SQLiteStatement stmt = db.compileStatement(get_query);
			stmt.bindString(1, logo);
			stmt.execute();
			stmt.close();
		} catch (Exception ex) {

		} finally {
			db.close();
		}
	}

	public String retrieve_logo() {

		String get_query;
		String logo = null;
		Cursor c;
		try {
			get_query = "select * from " + "Logo";
			db = this.getReadableDatabase();
			c = db.rawQuery(get_query, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				// Keeps overwriting logo, so the result is the value of the last row the cursor
				// visits, or null when the table is empty.
				do {
					logo = c.getString(0);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception ex) {
		} finally {
			db.close();
		}
		return logo;
	}

	public void insert_banner(
			ArrayList<HashMap<String, Object>> banner_arr) {
		String get_query;
		int len;

		try {
			db = this.getWritableDatabase();
			get_query = "insert into Banner(position,banner_img) values(?,?)";
			SQLiteStatement stmt = db.compileStatement(get_query);
			// Each map needs "position" and "imageurl"; a missing key throws inside the loop, the
			// catch ends it, and rows already inserted stay.
			if (!banner_arr.isEmpty()) {
				len = banner_arr.size();
				for (int i = 0; i < len; i++) {
					stmt.bindString(1, banner_arr.get(i).get("position")
							.toString());
					stmt.bindString(2, banner_arr.get(i).get("imageurl")
							.toString());

					stmt.execute();

				}

			}
			stmt.close();
		} catch (Exception ex) {

		} finally {
			db.close();
		}
	}

	public ArrayList<HashMap<String, Object>> retrieve_banner() {
		ArrayList<HashMap<String, Object>> MyAryList = new ArrayList<HashMap<String, Object>>();
		String get_query;
		Cursor c;

		try {
			get_query = "select * from " + "Banner";
			db = this.getReadableDatabase();
			c = db.rawQuery(get_query, null);
			// Columns are read by position: 0 is position and 1 is banner_img, matching the table
			// definition; an empty table or an error gives an empty list.
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					HashMap<String, Object> hash_map = new HashMap<String, Object>();
					hash_map.put("position", c.getString(0));
					hash_map.put("imageurl", c.getString(1));
					MyAryList.add(hash_map);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception ex) {
		} finally {
			db.close();
		}
		return MyAryList;
	}

	public void insert_cat_table(
			ArrayList<HashMap<String, Object>> cat_arr,
			boolean is_main) {
		int len;
		try {
			db = getReadableDatabase();
			SQLiteStatement stmt = db
					.compileStatement("insert into CategoryList(cat_id,cat_name,cat_image,parent_id,no_of_prd,has_child_cat) values"
							+ "(?,?,?,?,?,?)");
			if (!cat_arr.isEmpty()) {
				len = cat_arr.size();
				for (int i = 0; i < len; i++) {

					// A non-numeric "id" or a duplicate cat_id throws here or at execute, and the
					// catch stops the remaining rows from being inserted.
					stmt.bindLong(
							1,
							Integer.parseInt(cat_arr.get(i).get("id").toString()));
					stmt.bindString(2, cat_arr.get(i).get("cat_name")
							.toString());
					// Top-level categories are stored with an empty image; others take "imageurl".
					if(is_main){
						stmt.bindString(3, "");
					}else{
						stmt.bindString(3, cat_arr.get(i).get("imageurl")
								.toString());
					}

					
					stmt.bindString(4, cat_arr.get(i).get("parent_id")
							.toString());
					stmt.bindString(5, cat_arr.get(i).get("product_count")
							.toString());
					stmt.bindString(6, cat_arr.get(i).get("has_child_cat")
							.toString());

					stmt.execute();

				}

			}
			stmt.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
		}
	}

	public ArrayList<HashMap<String, Object>> retrieve_category(
			int id, String ref) {
		String sql;
		Cursor c;
		ArrayList<HashMap<String, Object>> cat_ary = new ArrayList<HashMap<String, Object>>();
		try {
			db = this.getReadableDatabase();
			// parent_id is a text column, so SQLite converts the numeric literal to text before
			// comparing; id 0 matches a stored '0'.
			sql = "select * from " + "CategoryList" + " where parent_id=" + id;
			c = db.rawQuery(sql, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					HashMap<String, Object> hmap = new HashMap<String, Object>();
					hmap.put("id", c.getLong(0));
					// "main_page" rows omit the image keys; any other ref adds "imageurl" from
					// column 2 and an empty "prd_Img".
					if (ref.equalsIgnoreCase("main_page")) {
						hmap.put("cat_name", c.getString(1));
						hmap.put("product_count", c.getString(4));
					} else {
						hmap.put("cat_name", c.getString(1));
						hmap.put("product_count", c.getString(4));
						hmap.put("prd_Img", "");
						hmap.put("imageurl", c.getString(2));

					}

					hmap.put("parent_id", c.getString(3));
					hmap.put("has_child_cat", c.getString(5));
					cat_ary.add(hmap);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception ex) {

		} finally {
			db.close();
		}
		return cat_ary;
	}

	/**
	 * tab_name selects ProductList or RefineList; the map key "prd_img_url" is stored in the
	 * prd_image column.
	 */
	public void insert_prd_table(
			ArrayList<HashMap<String, Object>> prd_ary, String tab_name) {
		int len=0;
		System.out.println("**************inside prd insert****************");
		System.out.println("productarraysize"+prd_ary.size());
		try {
			db = getReadableDatabase();
			SQLiteStatement stmt = db
					.compileStatement("insert into "
							+ tab_name
							+ "(prd_id,prd_name,prd_price,prd_spl_price,prd_status,wishlist_enable,customer_id,cat_id,prd_page_no,prd_image) values"
							+ "(?,?,?,?,?,?,?,?,?,?)");

			if (!prd_ary.isEmpty()) {
				len = prd_ary.size();
				for (int i = 0; i < len; i++) {
					stmt.bindLong(
							1,
							Integer.parseInt(prd_ary.get(i).get("prd_id")
									.toString()));
					stmt.bindString(2, prd_ary.get(i).get("prd_name")
							.toString());
					stmt.bindString(3, prd_ary.get(i).get("prd_price")
							.toString());
					stmt.bindString(4, prd_ary.get(i).get("prd_spl_price")
							.toString());
					stmt.bindString(5, prd_ary.get(i).get("prd_status")
							.toString());
					stmt.bindString(6, prd_ary.get(i).get("wishlist_enable")
							.toString());
					stmt.bindString(7, prd_ary.get(i).get("customer_id")
							.toString());
					stmt.bindLong(
							8,
							Integer.parseInt(prd_ary.get(i).get("cat_id")
									.toString()));
					stmt.bindString(9, prd_ary.get(i).get("prd_page_no")
							.toString());
					stmt.bindString(10, prd_ary.get(i).get("prd_img_url")
							.toString());
					stmt.execute();

				}

			}

			stmt.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.close();
		}

	}

	public void update_prd_table(ArrayList<HashMap<String, Object>> prd_ary, String tab_name) {
		int len=0;
		System.out.println("**************inside prd insert****************");
		System.out.println("productarraysize"+prd_ary.size());
		try {
			db = getReadableDatabase();
            // One ContentValues is reused for every row; each iteration overwrites all ten keys,
            // so nothing carries over from the previous row.
            ContentValues initialValues = new ContentValues();
			if (!prd_ary.isEmpty()) {
				len = prd_ary.size();
				for (int i = 0; i < len; i++) {
					System.out.print("cat_id"+Integer.parseInt(prd_ary.get(i).get("cat_id").toString()));
				    initialValues.put("prd_id", Integer.parseInt(prd_ary.get(i).get("prd_id").toString()));
					initialValues.put("prd_name", prd_ary.get(i).get("prd_name").toString());
					initialValues.put("prd_price", prd_ary.get(i).get("prd_price").toString());
					initialValues.put("prd_spl_price", prd_ary.get(i).get("prd_spl_price").toString());
					initialValues.put("prd_status", prd_ary.get(i).get("prd_status").toString());
					initialValues.put("wishlist_enable", prd_ary.get(i).get("wishlist_enable").toString());
					initialValues.put("customer_id", prd_ary.get(i).get("customer_id").toString());
					initialValues.put("cat_id", Integer.parseInt(prd_ary.get(i).get("cat_id").toString()));
					initialValues.put("prd_page_no", prd_ary.get(i).get("prd_page_no").toString());
					initialValues.put("prd_image", prd_ary.get(i).get("prd_img_url").toString());
					String where = "prd_id"+" = ?";
					// Updates every row with this prd_id, since prd_id is not unique; when none
					// matches, nothing is inserted.
					db.update(tab_name, initialValues,where,new String[] { prd_ary.get(i).get("prd_id").toString() });
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.close();
		}
	}

	public ArrayList<HashMap<String, Object>> retrieve_product(String id,
			String pageid, boolean is_prd) {

		String sql;
		Cursor c;
		ArrayList<HashMap<String, Object>> prd_ary = new ArrayList<HashMap<String, Object>>();
		try {
			db = this.getReadableDatabase();
			String[] args;
			// ProductList is filtered by category and page; RefineList only by page, so id is
			// ignored there.
			if (is_prd) {
				sql = "select * from " + "ProductList" + " where cat_id=?"
						+ " and prd_page_no=?";
				args = new String[] { id, pageid };
			} else {
				
				sql = "select * from " + "RefineList" + " where prd_page_no=?";
				args = new String[] { pageid };
			}
			// Arguments bind as text; the Integer affinity of cat_id lets '5' match a stored 5.
			c = db.rawQuery(sql, args);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					HashMap<String, Object> hmap = new HashMap<String, Object>();
					hmap.put("s_no", c.getLong(0));
					hmap.put("prd_id", c.getLong(1));
					hmap.put("prd_name", c.getString(2));
					hmap.put("prd_price", c.getString(3));
					hmap.put("prd_spl_price", c.getString(4));
					hmap.put("prd_status", c.getString(5));
					hmap.put("wishlist_enable", c.getString(6));
					hmap.put("customer_id", c.getString(7));
					hmap.put("cat_id", c.getLong(8));
					hmap.put("prd_page_no", c.getString(9));
					hmap.put("prd_img_url", c.getString(10));
					prd_ary.add(hmap);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception ex) {
		} finally {
			db.close();
		}
		return prd_ary;
	}

	public ArrayList<HashMap<String, Object>> retrieve_Category_product(
			String id, boolean is_prd) {

		String sql;
		Cursor c;
		ArrayList<HashMap<String, Object>> prd_ary = new ArrayList<HashMap<String, Object>>();
		try {
			db = this.getReadableDatabase();
			// Returns every page of products for one category.
			if (is_prd) {
				sql = "select * from " + "ProductList" + " where cat_id=?";
			} else {
				sql = "select * from " + "RefineList" + " where cat_id=?";
			}
			c = db.rawQuery(sql, new String[] { id });
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					HashMap<String, Object> hmap = new HashMap<String, Object>();
					hmap.put("s_no", c.getLong(0));
					hmap.put("prd_id", c.getLong(1));
					hmap.put("prd_name", c.getString(2));
					hmap.put("prd_price", c.getString(3));
					hmap.put("prd_spl_price", c.getString(4));
					hmap.put("prd_status", c.getString(5));
					hmap.put("wishlist_enable", c.getString(6));
					hmap.put("customer_id", c.getString(7));
					hmap.put("cat_id", c.getLong(8));
					hmap.put("prd_page_no", c.getString(9));
					hmap.put("prd_img_url", c.getString(10));
					prd_ary.add(hmap);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception ex) {
		} finally {
			db.close();
		}
		return prd_ary;
	}

	public ArrayList<HashMap<String, Object>> retrieve_particular_product(
			String id, boolean is_prd) {

		String sql;
		Cursor c;
		ArrayList<HashMap<String, Object>> prd_ary = new ArrayList<HashMap<String, Object>>();
		try {
			db = this.getReadableDatabase();
			// May return several rows, since the same prd_id can be stored more than once.
			if (is_prd) {
				sql = "select * from " + "ProductList" + " where prd_id=?";
			} else {
				sql = "select * from " + "RefineList" + " where prd_id=?";
			}
			c = db.rawQuery(sql, new String[] { id });
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					HashMap<String, Object> hmap = new HashMap<String, Object>();
					hmap.put("s_no", c.getLong(0));
					hmap.put("prd_id", c.getLong(1));
					hmap.put("prd_name", c.getString(2));
					hmap.put("prd_price", c.getString(3));
					hmap.put("prd_spl_price", c.getString(4));
					hmap.put("prd_status", c.getString(5));
					hmap.put("wishlist_enable", c.getString(6));
					hmap.put("customer_id", c.getString(7));
					hmap.put("cat_id", c.getLong(8));
					hmap.put("prd_page_no", c.getString(9));
					hmap.put("prd_img_url", c.getString(10));
					prd_ary.add(hmap);
				} while (c.moveToNext());
			}
			c.close();
		} catch (Exception ex) {
		} finally {
			db.close();
		}
		return prd_ary;
	}

	// Updates the given fields of the rows matching the reference column
	public void update_table(String tabname, String[] fieldname,
			String[] value, String ref_column_name, String ref_column_value) {
		String sql;
		String set_val;
		int i, len;
		try {
			db = this.getReadableDatabase();
			set_val = "";
			// Only the SET values are bound; ref_column_value goes into the WHERE text as is.
			// fieldname {"prd_name","prd_price"} with "prd_id", "7" gives "update T set
			// prd_name=?,prd_price=? where prd_id=7". A value array shorter than fieldname throws,
			// and the catch leaves the row unchanged.
			Object[] args = new Object[fieldname.length];
			for (i = 0, len = fieldname.length; i < len; i++) {
				if (i == 0) {
					set_val = set_val + fieldname[i] + "=?";
				} else {
					set_val = set_val + "," + fieldname[i] + "=?";
				}
				args[i] = value[i];
			}

			sql = "update " + tabname + " set " + set_val + " where "
					+ ref_column_name + "=" + ref_column_value;

			db.execSQL(sql, args);
		} catch (Exception ex) {

		} finally {
			db.close();
		}

	}

	// Reads the given fields of the first row matching the reference column
	public String[] retrieve_partic_field(String tabname, String[] fieldname,
			String ref_column_name, String ref_column_value) {
		Cursor c;
		String sql, field;
		int i, j, len;
		String[] field_values;
		try {
			db = this.getReadableDatabase();
			// With an empty fieldname the query selects "*" but the result array has length zero.
			field = "*";
			for (i = 0, len = fieldname.length; i < len; i++) {
				if (i == 0) {
					field = fieldname[i];
				} else {
					field = field + "," + fieldname[i];
				}
			}
			sql = "select " + field + " from " + tabname + " where "
					+ ref_column_name + "=" + ref_column_value;
			c = db.rawQuery(sql, null);
			// When no row matches, the array keeps one null per requested field.
			field_values = new String[fieldname.length];
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				for (j = 0, len = fieldname.length; j < len; j++) {
					field_values[j] = c.getString(j);
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
			// The finally block still closes the database before this empty array is returned.
			return new String[0];

		} finally {
			db.close();
		}

		return field_values;

	}

	// Deletes matching rows, the oldest rows ("delete_top") or all rows ("trunc_tab")
	public void delete_content(String tabname, String[] fieldname,
			String[] fieldval, String ref, int count) {
		String sql, sqlbal;
		int kk;
		sqlbal = "";
		Cursor cur = null;
		try {
			db = this.getReadableDatabase();
			// Turns on foreign keys so deleting CategoryList rows cascades to their ProductList
			// and RefineList rows.
			db.execSQL("PRAGMA foreign_keys=ON");
			if (ref.equalsIgnoreCase("trunc_tab")) {
				sql = "delete from " + tabname;
				db.execSQL(sql);
			} else if(ref.equalsIgnoreCase("delete_top")){
				// fieldname[0] is the ordering column; the later names are columns whose values
				// are copied from the last of the removed rows.
				String in_sql,query="*";
				in_sql="";
				String del_query="";
				for (kk = 1; kk < fieldname.length; kk++) {
					if (kk == 1) {
						query = fieldname[kk];
					} else {
						query = query + "," + fieldname[kk];
					}
				}
				in_sql="select "+query+" from "+tabname+" where "+fieldname[0]+" in (select "+fieldname[0]+" from "+tabname+" order by "+fieldname[0]+" asc limit "+count+")";
				cur=db.rawQuery(in_sql, null);
				// Positioning the cursor loads its rows before the delete below removes them from
				// the table.
				cur.moveToLast();
				sql = "delete from " + tabname + " where "+fieldname[0]+ " in (select "+fieldname[0]+" from "+tabname+" order by "+fieldname[0]+" asc limit "+count+")";
				db.execSQL(sql);
				// With fieldname {"s_no","prd_id"} and count 3, rows with the three lowest s_no go
				// first, then every row sharing the prd_id read from the last cursor row, giving
				// "prd_id=<value>".
				for (kk = 1; kk < fieldname.length; kk++) {
					if (kk == 1) {
						del_query = fieldname[kk]+"="+cur.getString(kk-1);
					} else {
						del_query =del_query +" and "+ fieldname[kk]+"="+cur.getString(kk-1);
					}
				}
				sql = "delete from " + tabname + " where "+del_query;
				db.execSQL(sql);
				cur.close();
			}else{
			// Default mode joins each name=value pair with "and"; values are not quoted.
			for (kk = 0; kk < fieldname.length; kk++) {
				if (kk == 0) {
					sqlbal = sqlbal + fieldname[kk] + "=" + fieldval[kk];
				} else {
					sqlbal = sqlbal + " and " + fieldname[kk] + "="
							+ fieldval[kk];
				}
			}
			sql = "delete from " + tabname + " where " + sqlbal;
			db.execSQL(sql);
			}
		} catch (Exception ex) {

		} finally {
			db.close();
		}
		
	}	
	

	public int no_of_rows(String tabname) {
		int count =0;
		try {
			// Counts rows by loading them all and reading the cursor size; an error leaves the
			// count at 0.
			String countQuery = "SELECT  * FROM " + tabname;
			db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, null);
			if (cursor != null && !cursor.isClosed()) {
				count = cursor.getCount();
			    cursor.close();
			}
		} catch (Exception e) {
		}finally{
			db.close();
		}
		return count;
	}

}
