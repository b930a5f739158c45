/*
 * Stores quiz questions in one SQLite table (level, question text, four answers) and reads them
 * back by level. The inner SQLiteOpenHelper creates the table and, when the stored version is
 * older than dbVersion, drops and recreates it empty. open() must run before any insert or query,
 * because it is the only place baza is set. Questions are added one at a time with addQuestion or
 * in bulk from a UTF-16 asset file on a background thread, and that bulk load closes the database
 * when it ends. The readers return six strings in column order: level, question, then answers A to
 * D.
 */
package com.app.Milioner;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Random;

public class DbPytania {

    /**
     * Level is the only integer column; the question and the four answers are text.
     */
    private static final String DATABASE_CREATE = "create table "
            + DbPytania.dbTableName
            + " (Level INTEGER, Pyt TEXT, odpA TEXT, odpB TEXT, odpC TEXT, odpD TEXT);";


    private static final String dbName = "PytaniaDB.db";
    private static final String dbTableName = "Pytania";

    /**
     * Raising this makes onUpgrade run on the next open, which discards every stored question.
     */
    private static final int dbVersion = 20;

    /**
     * Null until open() runs, and unusable again after close().
     */
    private SQLiteDatabase baza;

    private final Context context;

    private DBHelperClass helper;

    /**
     * Set to true by open(); no code in this class reads it.
     */
    boolean dbCreated;

    DbPytania(Context ctx) {
        this.context = ctx;
        // Building the helper does not touch the file; SQLite creates or upgrades it on the first
        // getWritableDatabase call.
        helper = new DBHelperClass(context, dbName, null, dbVersion);
    }

    public int getVersion() {
        return dbVersion;
    }

    private class DBHelperClass extends SQLiteOpenHelper {


        public DBHelperClass(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);

        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops all stored questions whatever the two versions are, so the data must be loaded
            // again after an upgrade.
            db.execSQL("DROP TABLE IF EXISTS " + dbTableName);
            onCreate(db);
            Log.e("DatabaseAdapter", "DB UPDATE: " + oldVersion + " -> " + newVersion);
        }
    }

    /**
     * Returns this so a caller can write new DbPytania(ctx).open() in one expression.
     */
    public DbPytania open() {
        baza = helper.getWritableDatabase();
        dbCreated = true;
        return this;
    }

    public void close() {
        baza.close();
    }

    /*
     *
	 * Metoda tworzaca baze danych na podstawie pliku txt z assetow (UTF-16).
	 * Kazda linia ma format: Level;Pyt;odpA;odpB;odpC;odpD
	 */

    public void addQuestionFromFile(final String fileName, final Intent intent) throws IOException {

        // The dialog is built on the calling thread and cannot be cancelled, so it stays up until
        // onPostExecute dismisses it.
        final ProgressDialog bar = new ProgressDialog(context);
        bar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        bar.setMessage("Aktualizacja lub pierwsze tworzenie bazy danych, proszę o chwilę cierpliwości..");
        bar.setCancelable(false);

        // onPreExecute shows the dialog, doInBackground reads the file and inserts rows off the UI
        // thread, onProgressUpdate moves the bar, and onPostExecute dismisses the dialog and
        // closes the database.
        class LoadingBar extends AsyncTask<Void, Integer, Void> {
            @Override
            protected Void doInBackground(Void... arg0) {
                // j counts inserted rows and k counts the progress steps published so far.
                int j = 0;
                int k = 0;
                ContentValues wstaw = new ContentValues();

                AssetManager am = context.getAssets();
                String fileLine;

                InputStream is = null;
                InputStream is2 = null;
                // The asset is opened twice, one stream per pass, because the counting pass reads
                // its stream to the end.
                try {
                    is = am.open(fileName);
                    is2 = am.open(fileName);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Java's UTF-16 decoder reads the byte order mark at the start of the file to pick
                // the byte order.
                Charset charset = Charset.forName("utf16");
                InputStreamReader isr = new InputStreamReader(is, charset);
                InputStreamReader isr2 = new InputStreamReader(is2, charset);

                BufferedReader br = new BufferedReader(isr, 8192);
                BufferedReader br2 = new BufferedReader(isr2, 8192);

                // pierwszy przebieg liczy linie, aby wyznaczyc postep
                int i = 0;
                try {

                    // i counts every line, including the short lines that the second pass skips.
                    while ((fileLine = br.readLine()) != null) {
                        i++;
                    }
                    is.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }

                Log.d("i", "" + i);

                try {
                    while ((fileLine = br2.readLine()) != null) {
                        // Each line needs at least six ";"-separated fields. A shorter or empty
                        // line is skipped.
                        String[] pola = fileLine.split(";");
                        if (pola.length < 6) {
                            continue;
                        }
                        // The same ContentValues is reused; the six puts overwrite the previous
                        // line's values before each insert.
                        wstaw.put("Level", pola[0]);
                        Log.d("0", pola[0]);

                        wstaw.put("Pyt", pola[1]);
                        Log.d("1", pola[1]);

                        wstaw.put("OdpA", pola[2]);
                        wstaw.put("OdpB", pola[3]);
                        wstaw.put("OdpC", pola[4]);
                        wstaw.put("OdpD", pola[5]);
                        baza.insert(dbTableName, null, wstaw);
                        j++;
                        // With 1000 lines, i / 100 is 10, so k rises every 10 rows and reaches
                        // 100, the dialog's default maximum. Under 100 lines k rises every row.
                        if (j % Math.max(1, i / 100) == 0) {
                            k++;
                            publishProgress(k);
                        }
                    }
                    is2.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                // values[0] is k, the number of steps published so far.
                bar.setProgress(values[0]);
                super.onProgressUpdate(values);
            }

            @Override
            protected void onPreExecute() {
                bar.show();
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the UI thread after the import; the database is closed here, so callers
                // must call open() again before querying.
                bar.dismiss();
                close();
                Log.e("Baza danych stworzona", "Wersja: " + getVersion());
            }

        }
        new LoadingBar().execute();

    }

    /**
     * Inserts synchronously on the caller's thread and needs open() to have run.
     */
    public void addQuestion(int lvl, String pytanie, String odpA, String odpB, String odpC, String odpD) {
        ContentValues wstaw = new ContentValues();

        wstaw.put("Level", lvl);
        wstaw.put("Pyt", pytanie);
        wstaw.put("OdpA", odpA);
        wstaw.put("OdpB", odpB);
        wstaw.put("OdpC", odpC);
        wstaw.put("OdpD", odpD);
        baza.insert(dbTableName, null, wstaw);

    }

    /*
     * Metoda zwraca losowe pytanie z podanego poziomu
     */

    public ArrayList<String> getQuestion(int lvl) {

        ArrayList<String> results = new ArrayList<String>();
        // LIKE without wildcards must match the whole value, so lvl 3 matches Level 3 but not 13.
        Cursor cursor = baza.rawQuery("SELECT * FROM " + dbTableName + " WHERE " + "Level" + " like " + String.valueOf(lvl), null);
        Random rand = new Random();
        Log.d("ile wierszy:", "" + cursor.getCount());
        int c = cursor.getCount();
        // With no rows, index 0 is picked, the move fails and the list stays empty.
        if (c == 0)
            c = 1;

        // Picks an index in [0, c).
        int wylosowany = rand.nextInt(c);
        Log.d("wylosowany:", "" + wylosowany);

        // For a row count c, the drawn index is always in range, so this fails only when the level
        // has no rows.
        if (cursor.moveToPosition(wylosowany)) {
            // The order of these adds fixes the list layout: index 0 is the level, 1 the question,
            // 2 to 5 answers A to D.
            String poziom = cursor.getString(cursor.getColumnIndex("Level"));
            results.add(poziom);

            String pytanie = cursor.getString(cursor.getColumnIndex("Pyt"));
            results.add(pytanie);
            String odpA = cursor.getString(cursor.getColumnIndex("odpA"));
            results.add(odpA);
            String odpB = cursor.getString(cursor.getColumnIndex("odpB"));
            results.add(odpB);
            String odpC = cursor.getString(cursor.getColumnIndex("odpC"));
            results.add(odpC);
            String odpD = cursor.getString(cursor.getColumnIndex("odpD"));
            results.add(odpD);
        }
        cursor.close();
        return results;

    }

	/*
     * metoda zwraca konkretne pytanie o id q na poziomie lvl
	 */

    public ArrayList<String> getSingleQuestion(int lvl, int q) {

        ArrayList<String> results = new ArrayList<String>();
        Log.d("DB", "level: " + lvl + " q: " + q);
        // q is a 0-based position among this level's rows in the order the query returns them, not
        // a stored id.
        Cursor cursor = baza.rawQuery("SELECT * FROM " + dbTableName + " WHERE " + "Level" + " like " + String.valueOf(lvl), null);
        Log.d("DB", cursor.toString());

        // A q that is negative or not below the row count leaves the list empty.
        if (cursor.moveToPosition(q)) {
            String poziom = cursor.getString(cursor.getColumnIndex("Level"));
            results.add(poziom);

            String pytanie = cursor.getString(cursor.getColumnIndex("Pyt"));
            results.add(pytanie);
            String odpA = cursor.getString(cursor.getColumnIndex("odpA"));
            results.add(odpA);
            String odpB = cursor.getString(cursor.getColumnIndex("odpB"));
            results.add(odpB);
            String odpC = cursor.getString(cursor.getColumnIndex("odpC"));
            results.add(odpC);
            String odpD = cursor.getString(cursor.getColumnIndex("odpD"));
            results.add(odpD);
        }
        cursor.close();
        return results;

    }

    /**
     * Counts the rows that the same level query returns, so valid positions for getSingleQuestion
     * run from 0 to the count minus 1.
     */
    public int getLevelCount(int lvl) {

        Log.d("DB", "level: " + lvl);
        Cursor cursor = baza.rawQuery("SELECT * FROM " + dbTableName + " WHERE " + "Level" + " like " + String.valueOf(lvl), null);
        int count = cursor.getCount();
        cursor.close();

        Log.d("DB", count + "");
        return count;
    }

}
