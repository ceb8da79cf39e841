/*
 * Stores the app's local records in one SQLite database: articles with photos and audio, health
 * inspections and their scheduled dates, daily walk steps, baby movement sessions, favourite
 * foods, food intake records and search history. setup builds the helper and stores it in
 * App.dbAdapter, and instance hands it back, so setup must run before any caller uses instance.
 * Building the helper opens the writable connection straight away, so SQLiteOpenHelper runs
 * onCreate or onUpgrade before any query, and every later method reuses that one connection. Reads
 * copy cursor columns by position into model objects and then close the cursor. Every insert or
 * insert-or-update method catches exceptions, logs them and returns 0, while the delete methods
 * and updateArticleAudioFile let exceptions reach the caller.
 */
package com.zalvivio.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalvivio.App;
import com.zalvivio.model.Article;
import com.zalvivio.model.BabyMove;
import com.zalvivio.model.FoodFav;
import com.zalvivio.model.FoodRecord;
import com.zalvivio.model.InspDate;
import com.zalvivio.model.Inspection;
import com.zalvivio.model.MonWalkStep;
import com.zalvivio.model.SearchHis;
import com.zalvivio.util.ALog;
import com.zalvivio.util.DateUtil;
import com.zalvivio.util.StringFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Single SQLite helper for the "zalvivio" database. One instance is kept in App.dbAdapter, and
 * every method uses the one writable connection opened in the constructor.
 */
public final class DBAdapter extends SQLiteOpenHelper {

    /**
     * The context passed to setup, kept public for callers; inside this class it is only handed on
     * to SQLiteOpenHelper.
     */
    public final Context context;
    /**
     * The one connection that every query, insert, update and delete below runs on, opened once in
     * the constructor.
     */
    private final SQLiteDatabase db;

    /**
     * Builds the helper for the given schema version and stores it in App.dbAdapter; the version
     * decides whether onCreate or onUpgrade runs when the connection opens.
     */
    public static void setup(Context ctx, int dbversion) {
        App.dbAdapter = new DBAdapter(ctx, dbversion);
    }

    /**
     * Returns whatever setup last stored in App.dbAdapter, so it is only meaningful after setup
     * has run.
     */
    public static DBAdapter instance() {
        return App.dbAdapter;
    }

    private DBAdapter(Context ctx, int dbversion) {
        super(ctx, "zalvivio", null, dbversion);
        this.context = ctx;
        // Opening the writable database here makes SQLiteOpenHelper create the file and call
        // onCreate on first use, or call onUpgrade when the stored version is lower than
        // dbversion, all before the constructor returns.
        this.db = getWritableDatabase();
    }

    // Table Names..
    private static final String MSG_TABLE = "msgs";
    /**
     * Each name is used both in the schema SQL and in the queries, so renaming a constant changes
     * the table only for new databases; an existing file keeps its old table because onCreate does
     * not run again.
     */
    private static final String INSPECTION_TABLE = "inspection";
    private static final String INSPECTION_DATE_TABLE = "inspection_date";
    private static final String MON_WALK_TABLE = "walk";
    private static final String BABY_MOVE_TABLE = "babymove";
    private static final String FOOD_FAV_TABLE = "foodfav";
    private static final String FOOD_RECORD_TABLE = "foodrecord";
    private static final String SEARCH_HIS_TABLE = "search_his";

    // Common Column Names
    private static final String TBL_ID = "_id";

    /**
     * Runs when the database file has no schema yet and builds all eight tables; a column added
     * here reaches existing installs only if onUpgrade also creates it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Messages store date as epoch milliseconds in a long column, and mobile and servId are
        // NOT NULL, so an Article lacking either fails the insert.
        String sql = "create table " + MSG_TABLE + " (" + TBL_ID + " integer primary key autoincrement, "
                + "content text, photos text, date long not null, audioFile text, mobile text not null, servId text not null);";
        db.execSQL(sql);

        // Inspection dates are text, so the ordering and exact matching done later on date compare
        // strings, not time values.
        String inspectionSql = "create table " + INSPECTION_TABLE + " (" + TBL_ID
                + " integer primary key autoincrement, "
                + "weight float, bloodSugar float, bloodSugar1 float,bloodSugar2 float,bloodPressEx float, bloodPressCon float, fetalHeart float, date text not null, mobile text not null);";
        db.execSQL(inspectionSql);

        // Scheduled inspection dates have no mobile column; insertOrUpdateInspDate and
        // getInspDateByInsp find rows through the insp number instead.
        String sdSql = "create table " + INSPECTION_DATE_TABLE + " (" + TBL_ID
                + " integer primary key autoincrement, "
                + "insp_date text , insp_hour int , insp_minute int , insp int , insp_status int );";
        db.execSQL(sdSql);

        String walkSql = "create table " + MON_WALK_TABLE + " (" + TBL_ID
                + " integer primary key autoincrement, "
                + "walksteps int not null, date text not null, mobile text not null);";
        db.execSQL(walkSql);

        // Baby movement sessions keep start and end times as long values and a required text
        // dateValue that groups sessions by day.
        walkSql = "create table " + BABY_MOVE_TABLE + " (" + TBL_ID
                + " integer primary key autoincrement, "
                + "moveCount int, dateValue text not null, mobile text not null, startTime long, endTime long);";
        db.execSQL(walkSql);


        walkSql = "create table " + FOOD_FAV_TABLE + " (" + TBL_ID
                + " integer primary key autoincrement, "
                + "foodId text not null, mobile text not null);";
        db.execSQL(walkSql);

        // foodId, date, mobile, value and unitName are NOT NULL, so a FoodRecord missing any of
        // them is rejected by insert.
        walkSql = "create table " + FOOD_RECORD_TABLE + " (" + TBL_ID
                + " integer primary key autoincrement, "
                + "foodId text not null, date text not null, mobile text not null, value float not null, foodCategory text, " + "eatTime int, unitName text not null, unitPerValue text);";
        db.execSQL(walkSql);

        // Nothing in the schema makes search_txt unique; insertOrUpdateSearchHis looks the text up
        // before inserting to keep one row per text.
        sdSql = "create table " + SEARCH_HIS_TABLE + " (" + TBL_ID
                + " integer primary key autoincrement, "
                + "search_txt text , search_count int);";
        db.execSQL(sdSql);
    }

    /**
     * Only two paths change anything. From 4 to 5 the search history table is rebuilt alone; from
     * any version below 4 the inspection date, favourite and inspection tables are rebuilt, plus
     * search history when the target is 5. Dropping a table discards its rows, while msgs, walk,
     * babymove and foodrecord are left as they are; any other pair of versions, such as 5 to 6,
     * runs nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion == 5 && oldVersion == 4) {
            db.execSQL("DROP TABLE IF EXISTS " + SEARCH_HIS_TABLE);
            String sdSql = "create table " + SEARCH_HIS_TABLE + " (" + TBL_ID
                    + " integer primary key autoincrement, "
                    + "search_txt text , search_count int);";
            db.execSQL(sdSql);
        }
        if (oldVersion < 4) {

            if (newVersion == 5) {
                db.execSQL("DROP TABLE IF EXISTS " + SEARCH_HIS_TABLE);
                String sdSql = "create table " + SEARCH_HIS_TABLE + " (" + TBL_ID
                        + " integer primary key autoincrement, "
                        + "search_txt text , search_count int);";
                db.execSQL(sdSql);
            }

            db.execSQL("DROP TABLE IF EXISTS " + INSPECTION_DATE_TABLE);
            String sdSql = "create table " + INSPECTION_DATE_TABLE + " (" + TBL_ID
                    + " integer primary key autoincrement, "
                    + "insp_date text , insp_hour int , insp_minute int , insp int , insp_status int );";
            db.execSQL(sdSql);

            // In this path the favourites table is created with mobile nullable, whereas onCreate
            // declares it NOT NULL.
            db.execSQL("DROP TABLE IF EXISTS " + FOOD_FAV_TABLE);
            String walkSql = "create table " + FOOD_FAV_TABLE + " (" + TBL_ID
                    + " integer primary key autoincrement, "
                    + "foodId text not null, mobile text);";
            db.execSQL(walkSql);

            db.execSQL("DROP TABLE IF EXISTS " + INSPECTION_TABLE);
            String inspectionSql = "create table " + INSPECTION_TABLE + " (" + TBL_ID
                    + " integer primary key autoincrement, "
                    + "weight float, bloodSugar float, bloodSugar1 float,bloodSugar2 float,bloodPressEx float, bloodPressCon float, fetalHeart float, date text not null, mobile text not null);";
            db.execSQL(inspectionSql);
        }
    }

//    ========Msg Part===========

    public long insertArticle(Article msg) {
        // Returns the new row id, -1 when SQLite rejects the row, or 0 when building the values
        // throws, for example on a null date.
        long insert;
        try {
            ContentValues cv = new ContentValues();
            cv.put("content", msg.content);
            // The photo array is joined into one string by StringFileUtil and stored only when
            // non-blank, so an article without photos leaves the column NULL.
            String photos = StringFileUtil.array2String(msg.photos);
            if (StringUtils.isNotBlank(photos)) {
                cv.put("photos", photos);
            }
            // The audio path is stored only if the file exists on disk at insert time; otherwise
            // the column stays NULL.
            if (StringUtils.isNotBlank(msg.audioFile)) {
                File f = new File(msg.audioFile);
                if (f != null && f.exists())
                    cv.put("audioFile", msg.audioFile);
            }
            // Stored as epoch milliseconds; getArticlesByMobile turns this back into a Date with
            // the same value.
            cv.put("date", msg.date.getTime());
            cv.put("mobile", msg.mobile);
            cv.put("servId", msg.servId);
            insert = db.insert(MSG_TABLE, null, cv);
        } catch (Exception e) {
            ALog.e(e);
            insert = 0;
        }
        return insert;
    }

    /**
     * Grouping by servId returns one row per distinct servId for the mobile, ordered by _id with
     * the highest first.
     */
    public List<Article> getArticlesByMobile(String mobile) {
        // ROWID is the same value as _id here because _id is an INTEGER PRIMARY KEY, so column 0
        // is the article's id.
        String[] selection = {"ROWID", "content", "date", "audioFile", "photos", "mobile", "servId"};
        String[] args = {String.valueOf(mobile)};
        Cursor c = db.query(MSG_TABLE, selection, "mobile=?", args, "servId", null, "_id desc");
        List<Article> msgs = new ArrayList<Article>();
        if (c != null && c.moveToFirst()) {

            do {
                Article eachMsg = new Article();
                eachMsg.id = c.getLong(0);
                eachMsg.content = c.getString(1);
                eachMsg.date = new java.util.Date(c.getLong(2));
                String audioFile = c.getString(3);
                String photos = c.getString(4);
                // The mobile is copied from the argument, which equals the stored value because
                // the query filters on it.
                eachMsg.mobile = mobile;
                eachMsg.servId = c.getString(6);
                if (StringUtils.isNotBlank(audioFile)) {
                    eachMsg.audioFile = audioFile;
                }
                if (StringUtils.isNotBlank(photos)) {
                    // A non-blank stored string is split back into the photo array by
                    // StringFileUtil, mirroring array2String in insertArticle.
                    eachMsg.photos = StringFileUtil.string2Array(photos);
                }
                msgs.add(eachMsg);
            } while (c.moveToNext());
        }
        c.close();

        return msgs;
    }


    /**
     * Returns the photos column of every article row, newest date first, as the stored joined
     * string, or null for rows saved without photos.
     */
    public List<String> first4ArticleImages() {
        String[] selection = {"ROWID", "photos"};
        Cursor c = db.query(MSG_TABLE, selection, null, null, null, null, "date desc");
        List<String> msgs = new ArrayList<String>();
        if (c != null && c.moveToFirst()) {
            do {
                msgs.add(c.getString(1));
            } while (c.moveToNext());
        }
        c.close();
        return msgs;
    }

    /**
     * Walks every article oldest first, skips rows whose content is blank, and prefixes each
     * remaining text with its date formatted by DateUtil.SHOW_MONTH_DAY_FORMAT and a space.
     */
    public List<String> firstSomeArticleContent() {
        String[] selection = {"content", "date"};
        Cursor c = db.query(MSG_TABLE, selection, null, null, null, null, "date asc");
        List<String> msgs = new ArrayList<String>();
        if (c != null && c.moveToFirst()) {
            do {
                String content = c.getString(0);
                if (StringUtils.isNotBlank(content)) {
                    long ts = c.getLong(1);
                    content = String.format("%s %s", DateUtil.SHOW_MONTH_DAY_FORMAT.format(new java.util.Date(ts)), content);
                    msgs.add(content);
                }
            } while (c.moveToNext());
        }
        c.close();
        return msgs;
    }

    /**
     * Overwrites the audio path of the row whose _id matches dbArticle.id without checking the
     * file; an id with no row changes nothing.
     */
    public void updateArticleAudioFile(Article dbArticle, String audioFilePath) {
        ContentValues cv = new ContentValues();
        cv.put("audioFile", audioFilePath);
        String arg[] = {String.valueOf(dbArticle.id)};
        db.update(MSG_TABLE, cv, TBL_ID + " = ?", arg);
    }

    /**
     * Returns the number of rows deleted, which is 0 or 1 because _id is the primary key.
     */
    public int delArticleById(long msgId) {
        String arg[] = {msgId + ""};
        return db.delete(MSG_TABLE, TBL_ID + " = ?", arg);
    }

    //==========insepction=============
    public List<Inspection> getInspectionByMobile(String mobile) {
        // Rows come back in descending date order, comparing the date strings as text.
        String[] selection = {"ROWID", "weight", "bloodSugar", "bloodPressEx", "bloodPressCon", "fetalHeart", "mobile", "date", "bloodSugar1", "bloodSugar2"};
        Cursor c = db.query(INSPECTION_TABLE, selection, null, null, null, null, " date desc");
        List<Inspection> inspections = new ArrayList<Inspection>();
        if (c != null && c.moveToFirst()) {

            do {
                Inspection eachInspect = new Inspection();
                eachInspect.id = c.getLong(0);
                eachInspect.weight = c.getFloat(1);
                eachInspect.bloodSugar = c.getFloat(2);
                eachInspect.bloodPressEx = c.getFloat(3);
                eachInspect.bloodPressCon = c.getFloat(4);
                eachInspect.fetalHeart = c.getFloat(5);
                eachInspect.mobile = mobile;
                eachInspect.date = c.getString(7);
                eachInspect.bloodSugar1 = c.getFloat(8);
                eachInspect.bloodSugar2 = c.getFloat(9);
                inspections.add(eachInspect);
            } while (c.moveToNext());
        }
        c.close();

        return inspections;
    }

    /**
     * where is an SQL condition string used as it is, with no bound arguments, and null returns
     * every row; results are in ascending date order and mobile is left unset on each Inspection.
     */
    public List<Inspection> getIsptByCond(String where) {
        String[] selection = {"ROWID", "weight", "bloodSugar", "bloodPressEx", "bloodPressCon", "fetalHeart", "mobile", "date", "bloodSugar1", "bloodSugar2"};
        Cursor c = db.query(INSPECTION_TABLE, selection, where, null, null, null, " date asc");
        List<Inspection> inspections = new ArrayList<Inspection>();
        if (c != null && c.moveToFirst()) {

            do {
                Inspection eachInspect = new Inspection();
                eachInspect.id = c.getLong(0);
                eachInspect.weight = c.getFloat(1);
                eachInspect.bloodSugar = c.getFloat(2);
                eachInspect.bloodPressEx = c.getFloat(3);
                eachInspect.bloodPressCon = c.getFloat(4);
                eachInspect.fetalHeart = c.getFloat(5);
                eachInspect.date = c.getString(7);
                eachInspect.bloodSugar1 = c.getFloat(8);
                eachInspect.bloodSugar2 = c.getFloat(9);
                inspections.add(eachInspect);
            } while (c.moveToNext());
        }
        c.close();
        return inspections;
    }

    /**
     * Matches on date, and the loop keeps overwriting eachInspect, so with rows ordered by _id
     * descending the last one read wins: for matching ids 7 and 3 the result is id 3. Returns null
     * when no row matches.
     */
    public Inspection getInspectionByMobileAndDate(String mobile, String date) {
        String[] args = {date};
        String[] selection = {"ROWID", "weight", "bloodSugar", "bloodPressEx", "bloodPressCon", "fetalHeart", "mobile", "date", "bloodSugar1", "bloodSugar2"};
        Cursor c = db.query(INSPECTION_TABLE, selection, "date=?", args, null, null, "_id desc");
        Inspection eachInspect = null;
        if (c != null && c.moveToFirst()) {

            do {

                eachInspect = new Inspection();
                eachInspect.id = c.getLong(0);
                eachInspect.weight = c.getFloat(1);
                eachInspect.bloodSugar = c.getFloat(2);
                eachInspect.bloodPressEx = c.getFloat(3);
                eachInspect.bloodPressCon = c.getFloat(4);
                eachInspect.fetalHeart = c.getFloat(5);
                eachInspect.mobile = mobile;
                eachInspect.date = c.getString(7);
                eachInspect.bloodSugar1 = c.getFloat(8);
                eachInspect.bloodSugar2 = c.getFloat(9);
            } while (c.moveToNext());
        }
        c.close();
        return eachInspect;
    }

    /**
     * Returns how many rows were removed for that _id, 0 or 1.
     */
    public int delInspect(long id) {
        String arg[] = {id + ""};
        return db.delete(INSPECTION_TABLE, TBL_ID + " = ?", arg);
    }

    /**
     * Decides between update and insert by looking up an existing row for inspection.date, then
     * writes the same values either way and stores the resulting id back on the inspection.
     */
    public long insertOrUpdateInspect(Inspection inspection) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("weight", inspection.weight);
            cv.put("bloodSugar", inspection.bloodSugar);
            cv.put("bloodPressEx", inspection.bloodPressEx);
            cv.put("bloodPressCon", inspection.bloodPressCon);
            cv.put("fetalHeart", inspection.fetalHeart);
            cv.put("date", inspection.date);
            cv.put("mobile", inspection.mobile);
            cv.put("bloodSugar1", inspection.bloodSugar1);
            cv.put("bloodSugar2", inspection.bloodSugar2);

            Inspection existInspection = getInspectionByMobileAndDate(inspection.mobile, inspection.date);
            if (existInspection != null) {
                // The update goes to the row found for the date by its id, whichever mobile it was
                // stored under.
                String[] args = {existInspection.id + ""};
                // The record keeps the stored row's id; nothing updated counts as a failure (0).
                inspection.id = db.update(INSPECTION_TABLE, cv, TBL_ID + " = ?", args) > 0 ? existInspection.id : 0;
            } else {
                // insert gives the new row id, or -1 when SQLite rejects the row, for example when
                // date or mobile is null.
                inspection.id = db.insert(INSPECTION_TABLE, null, cv);
            }
            return inspection.id;
        } catch (Exception e) {
            ALog.e(e);
        }
        // Reached only when an exception was caught and logged above.
        return 0;
    }

    // search his

    public long insertOrUpdateSearchHis(SearchHis his) {
        // A new text starts with a count of 1; a known text gets its stored count plus one, so a
        // text saved with count 2 becomes 3. The result is the new row id on insert, the number of
        // rows changed on update, or 0 on an exception.
        long l;
        try {
            ContentValues cv = new ContentValues();
            cv.put("search_txt", his.getSearchTxt());
            cv.put("search_count", 1);

            SearchHis shis = findSearchHisByTxt(his.getSearchTxt());
            if (shis != null) {
                cv.put("search_count", shis.getSearchCount() + 1);
                String arg[] = {shis.getId() + ""};
                l = db.update(SEARCH_HIS_TABLE, cv, TBL_ID + "=?", arg);
            } else {
                l = db.insert(SEARCH_HIS_TABLE, null, cv);
            }
        } catch (Exception e) {
            ALog.e(e);
            l = 0;
        }
        return l;
    }

    /**
     * Exact text match; the query has no ORDER BY, so if several rows share the text, the one
     * SQLite returns last is kept. Returns null when none match.
     */
    public SearchHis findSearchHisByTxt(String txt) {
        String arg[] = {txt};
        String[] selection = {"ROWID", "search_count", "search_txt"};
        Cursor c = db.query(SEARCH_HIS_TABLE, selection, "search_txt=?", arg, null, null, null);
        SearchHis his = null;
        if (c != null && c.moveToFirst()) {
            do {
                his = new SearchHis();
                his.setId(c.getLong(0));
                his.setSearchCount(c.getInt(1));
                his.setSearchTxt(c.getString(2));
            } while (c.moveToNext());
        }
        c.close();
        return his;
    }

    /**
     * Returns the search texts with the most used first; texts with equal counts come in whatever
     * order SQLite yields.
     */
    public List<String> getSearchHis() {
        String[] selection = {"ROWID", "search_count", "search_txt"};
        Cursor c = db.query(SEARCH_HIS_TABLE, selection, null, null, null, null, "search_count desc");
        List<String> list = new ArrayList<String>();
        if (c != null && c.moveToFirst()) {

            do {
                list.add(c.getString(2));
            } while (c.moveToNext());
        }
        c.close();

        return list;
    }

//    ===========Mother Walk Part===========

    public MonWalkStep getWalkByMobileAndDate(String mobile, String date) {
        // Both mobile and date must match; because rows are read in descending _id order and each
        // overwrites the last, the row with the smallest _id is returned, or null when none match.
        String[] args = {mobile, date};
        String[] selection = {"ROWID", "walksteps", "date", "mobile"};
        Cursor c = db.query(MON_WALK_TABLE, selection, "mobile=? and date=?", args, null, null, "_id desc");
        MonWalkStep monWalkStep = null;
        if (c != null && c.moveToFirst()) {

            do {
                monWalkStep = new MonWalkStep();
                monWalkStep.id = c.getLong(0);
                monWalkStep.walkSteps = c.getInt(1);
                monWalkStep.date = c.getString(2);
                monWalkStep.mobile = c.getString(3);
            } while (c.moveToNext());
        }
        c.close();

        return monWalkStep;
    }


    /**
     * When a row already exists for this mobile and date, the update rewrites every row with that
     * pair, not just the one found; otherwise a new row is inserted.
     */
    public long insertOrUpdateWalk(MonWalkStep monWalkStep) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("walksteps", monWalkStep.walkSteps);
            cv.put("date", monWalkStep.date);
            cv.put("mobile", monWalkStep.mobile);

            MonWalkStep existRes = getWalkByMobileAndDate(monWalkStep.mobile, monWalkStep.date);
            if (existRes != null) {
                String[] args = {monWalkStep.mobile, monWalkStep.date};
                monWalkStep.id = db.update(MON_WALK_TABLE, cv, "mobile=? and date=?", args);
            } else {
                monWalkStep.id = db.insert(MON_WALK_TABLE, null, cv);
            }
            return monWalkStep.id;
        } catch (Exception e) {
            ALog.e(e);
        }
        return 0;
    }

    //===========Insp Date=============

    public int insertOrUpdateInspDate(InspDate inspDate) {
        // Finds an existing row by insp alone; if one exists, every row with that insp gets the
        // new date, time and status, otherwise a new row is inserted.
        try {
            ContentValues cv = new ContentValues();
            cv.put("insp_date", inspDate.insp_date);
            cv.put("insp_hour", inspDate.insp_hour);
            cv.put("insp_minute", inspDate.insp_minute);
            cv.put("insp", inspDate.insp);
            cv.put("insp_status", inspDate.insp_status);
            InspDate existInspDate = getInspDateByInsp(inspDate.insp);
            if (existInspDate != null) {
                String[] args = {inspDate.insp + ""};
                inspDate.id = db.update(INSPECTION_DATE_TABLE, cv, "insp=?", args);
            } else {
                // insert returns a long row id; intValue narrows it to fit the int id, so -1 on
                // failure stays -1.
                inspDate.id = Long.valueOf(db.insert(INSPECTION_DATE_TABLE, null, cv)).intValue();
            }
            return inspDate.id;
        } catch (Exception e) {
            ALog.e(e);
        }
        return 0;
    }

    /**
     * Returns the row with the smallest _id among those sharing insp, because the loop overwrites
     * in descending _id order, or null when none exist.
     */
    public InspDate getInspDateByInsp(int insp) {
        String[] args = {insp + ""};
        String[] selection = {"ROWID", "insp_date", "insp_hour", "insp_minute", "insp", "insp_status"};
        Cursor c = db.query(INSPECTION_DATE_TABLE, selection, "insp=?", args, null, null, "_id desc");
        InspDate inspDate = null;
        if (c != null && c.moveToFirst()) {
            do {
                inspDate = new InspDate();
                inspDate.id = c.getInt(0);
                inspDate.insp_date = c.getString(1);
                inspDate.insp_hour = c.getInt(2);
                inspDate.insp_minute = c.getInt(3);
                inspDate.insp = c.getInt(4);
                inspDate.insp_status = c.getInt(5);
            } while (c.moveToNext());
        }
        c.close();

        return inspDate;
    }

    /**
     * Returns every scheduled inspection date, most recently inserted first.
     */
    public List<InspDate> getAllInspDate() {
        String[] selection = {"ROWID", "insp_date", "insp_hour", "insp_minute", "insp", "insp_status"};
        Cursor c = db.query(INSPECTION_DATE_TABLE, selection, null, null, null, null, "_id desc");
        List<InspDate> list = new ArrayList<InspDate>();
        if (c != null && c.moveToFirst()) {

            do {
                InspDate inspDate = new InspDate();
                inspDate.id = c.getInt(0);
                inspDate.insp_date = c.getString(1);
                inspDate.insp_hour = c.getInt(2);
                inspDate.insp_minute = c.getInt(3);
                inspDate.insp = c.getInt(4);
                inspDate.insp_status = c.getInt(5);
                list.add(inspDate);
            } while (c.moveToNext());
        }
        c.close();

        return list;
    }

    //        ===========Baby Move Part===========

    public long insertBabyMove(BabyMove babyMove) {
        // Each call adds a new session row with no duplicate check, returning the row id, -1 when
        // rejected, or 0 on an exception.
        long insert;
        try {
            ContentValues cv = new ContentValues();
            cv.put("dateValue", babyMove.dateValue);
            cv.put("moveCount", babyMove.moveCount);
            cv.put("startTime", babyMove.startTime);
            cv.put("endTime", babyMove.endTime);
            cv.put("mobile", babyMove.mobile);
            insert = db.insert(BABY_MOVE_TABLE, null, cv);
        } catch (Exception e) {
            ALog.e(e);
            insert = 0;
        }
        return insert;
    }


    /**
     * Grouping by dateValue returns each distinct day once for the mobile, ordered by the
     * dateValue text from highest to lowest.
     */
    public List<String> getAllBabyMoves(String mobile) {
        String[] selection = {"dateValue"};
        String arg[] = {mobile};
        Cursor c = db.query(BABY_MOVE_TABLE, selection, "mobile=?", arg, "dateValue", null, "dateValue desc");
        List<String> babyMoves = new ArrayList<String>();
        if (c != null && c.moveToFirst()) {
            do {
                babyMoves.add(c.getString(0));
            } while (c.moveToNext());
        }
        c.close();

        return babyMoves;
    }

    /**
     * Returns the sessions whose dateValue matches, earliest startTime first; mobile on each
     * result is set from the argument.
     */
    public List<BabyMove> getBabyMoveByDate(String mobile, String dateValue) {
        String arg[] = {dateValue};
        String[] selection = {"ROWID", "moveCount", "dateValue", "startTime", "endTime", "mobile"};
        Cursor c = db.query(BABY_MOVE_TABLE, selection, "dateValue=?", arg, null, null, "startTime asc");
        List<BabyMove> babyMoves = new ArrayList<BabyMove>();
        if (c != null && c.moveToFirst()) {

            do {
                BabyMove eachBabyMove = new BabyMove();
                eachBabyMove.id = c.getLong(0);
                eachBabyMove.moveCount = c.getInt(1);
                eachBabyMove.dateValue = c.getString(2);
                eachBabyMove.startTime = c.getLong(3);
                eachBabyMove.endTime = c.getLong(4);
                eachBabyMove.mobile = mobile;
                babyMoves.add(eachBabyMove);
            } while (c.moveToNext());
        }
        c.close();

        return babyMoves;
    }

    public int getBabyMoveCount() {
        // count(moveCount) counts rows whose moveCount is not NULL across the whole table, so an
        // empty table gives 0.
        Cursor c = db.rawQuery("select count(moveCount) from " + BABY_MOVE_TABLE, null);
        int count = 0;
        if (c != null && c.moveToFirst()) {
            count = c.getInt(0);
        }
        c.close();
        return count;
    }

    /**
     * Nothing checks for an existing favourite, so repeating the call adds another row for the
     * same foodId; getFoodFavs groups such rows into one.
     */
    public long insertFoodFav(FoodFav foodFav) {
        long insert;
        try {
            ContentValues cv = new ContentValues();
            cv.put("foodId", foodFav.foodId);
            cv.put("mobile", foodFav.mobile);

            insert = db.insert(FOOD_FAV_TABLE, null, cv);
        } catch (Exception e) {
            ALog.e(e);
            insert = 0;
        }
        return insert;
    }


    /**
     * Deletes every favourite row with this foodId and returns how many were removed.
     */
    public int delFoodFav(String foodId, String mobile) {
        String arg[] = {foodId};
        return db.delete(FOOD_FAV_TABLE, "foodId = ?", arg);
    }


    /**
     * Empties the favourites table and returns how many rows were deleted.
     */
    public int cleanFoodFav() {
        return db.delete(FOOD_FAV_TABLE, null, null);
    }


    /**
     * A blank kw returns all favourites; otherwise kw is wrapped as a LIKE substring pattern, so
     * "ab" becomes "%ab%", which SQLite matches without regard to ASCII case. Grouping by foodId
     * returns each food once, ordered by _id with the highest first.
     */
    public List<FoodFav> getFoodFavs(String kw) {
        final String[] colums = {"ROWID", "foodId"};
        String[] selectionArgs = null;
        String selection = null;
        if (StringUtils.isNotBlank(kw)) {
            selection = "foodId like ?";
            selectionArgs = new String[]{"%" + kw + "%"};
        }
        Cursor c = db.query(FOOD_FAV_TABLE, colums, selection, selectionArgs, "foodId", null, "_id desc");
        List<FoodFav> foodFavs = new ArrayList<FoodFav>();
        if (c != null && c.moveToFirst()) {

            do {
                FoodFav eachFoodFav = new FoodFav();
                eachFoodFav.id = c.getLong(0);
                eachFoodFav.foodId = c.getString(1);
                foodFavs.add(eachFoodFav);
            } while (c.moveToNext());
        }
        c.close();

        return foodFavs;
    }

    /**
     * True as soon as the cursor has any row with this foodId; only existence is checked, not how
     * many rows there are.
     */
    public boolean isFoodFav(String foodId, String mobile) {
        final String[] selection = {"ROWID", "foodId", "mobile"};
        String[] selectionArgs = {foodId};
        Cursor c = db.query(FOOD_FAV_TABLE, selection, "foodId = ?", selectionArgs, null, null, "_id desc");
        boolean exist = false;
        if (c != null && c.moveToFirst()) {
            exist = true;
        }
        c.close();
        return exist;
    }

    //        ===========Food Record Part===========

    public long insertFoodRecord(FoodRecord foodRecord) {
        // Always inserts a new row and returns its id, -1 when SQLite rejects the row, or 0 on an
        // exception.
        long insert;
        try {
            ContentValues cv = new ContentValues();
            cv.put("foodId", foodRecord.foodId);
            cv.put("foodCategory", foodRecord.foodCategory);
            cv.put("unitName", foodRecord.unitName);
            cv.put("unitPerValue", foodRecord.unitPerValue);
            cv.put("value", foodRecord.value);
            cv.put("date", foodRecord.date);
            cv.put("eatTime", foodRecord.eatTime);
            cv.put("mobile", foodRecord.mobile);
            insert = db.insert(FOOD_RECORD_TABLE, null, cv);
        } catch (Exception e) {
            ALog.e(e);
            insert = 0;
        }
        return insert;
    }

    /**
     * Both mobile and _id must match, so at most one row is found because _id is unique; returns
     * null otherwise.
     */
    public FoodRecord getFoodRecordByMobileAndId(String mobile, String foodRecordId) {
        String[] selectionArgs = {mobile, foodRecordId};
        String[] selection = {"ROWID", "foodId", "foodCategory", "unitName", "unitPerValue", "value", "date", "eatTime", "mobile"};
        Cursor c = db.query(FOOD_RECORD_TABLE, selection, "mobile=? and _id=?", selectionArgs, null, null, "_id desc");
        FoodRecord eachFoodRecord = null;
        if (c != null && c.moveToFirst()) {
            do {
                eachFoodRecord = new FoodRecord();
                eachFoodRecord.id = c.getLong(0);
                eachFoodRecord.foodId = c.getString(1);
                eachFoodRecord.foodCategory = c.getString(2);
                eachFoodRecord.unitName = c.getString(3);
                eachFoodRecord.unitPerValue = c.getString(4);
                eachFoodRecord.value = c.getFloat(5);
                eachFoodRecord.date = c.getString(6);
                eachFoodRecord.eatTime = c.getInt(7);
                eachFoodRecord.mobile = mobile;
            } while (c.moveToNext());
        }
        c.close();
        return eachFoodRecord;
    }

    /**
     * An id of 0 means the record is new and gets inserted; any other id updates the row with that
     * _id. The returned value is the record's id, or 0 on an exception.
     */
    public long insertOrUpdateFoodRecord(FoodRecord foodRecord) {
        long l = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("foodId", foodRecord.foodId);
            cv.put("foodCategory", foodRecord.foodCategory);
            cv.put("unitName", foodRecord.unitName);
            cv.put("unitPerValue", foodRecord.unitPerValue);
            cv.put("value", foodRecord.value);
            cv.put("date", foodRecord.date);
            cv.put("eatTime", foodRecord.eatTime);
            cv.put("mobile", foodRecord.mobile);

            if (foodRecord.id != 0) {
                // The numeric id is joined straight into the condition; the number of rows updated
                // is not checked, so an id with no row still returns that id.
                db.update(FOOD_RECORD_TABLE, cv, TBL_ID+"="+foodRecord.id, null);
            } else {
                // The new row id is written back into the record, or -1 when SQLite rejects the
                // insert.
                foodRecord.id = db.insert(FOOD_RECORD_TABLE, null, cv);
            }
            l = foodRecord.id;
        } catch (Exception e) {
            ALog.e(e);
        }
        return l;
    }


    /**
     * Returns the records whose date text matches exactly, most recently inserted first, each
     * given the mobile passed in.
     */
    public List<FoodRecord> getALlFoodRecordsByDate(String mobile, String date) {
        String[] selectionArgs = {date};
        String[] selection = {"ROWID", "foodId", "foodCategory", "unitName", "unitPerValue", "value", "date", "eatTime", "mobile"};
        Cursor c = db.query(FOOD_RECORD_TABLE, selection, "date=?", selectionArgs, null, null, "_id desc");
        List<FoodRecord> foodRecords = new ArrayList<FoodRecord>();
        if (c != null && c.moveToFirst()) {

            do {
                FoodRecord eachFoodRecord = new FoodRecord();
                eachFoodRecord.id = c.getLong(0);
                eachFoodRecord.foodId = c.getString(1);
                eachFoodRecord.foodCategory = c.getString(2);
                eachFoodRecord.unitName = c.getString(3);
                eachFoodRecord.unitPerValue = c.getString(4);
                eachFoodRecord.value = c.getFloat(5);
                eachFoodRecord.date = c.getString(6);
                eachFoodRecord.eatTime = c.getInt(7);
                eachFoodRecord.mobile = mobile;
                foodRecords.add(eachFoodRecord);
            } while (c.moveToNext());
        }
        c.close();

        return foodRecords;
    }


    /**
     * Deletes by the record's _id and returns the number of rows removed, 0 or 1.
     */
    public int deleteFoodRecord(FoodRecord foodRecord) {
        String arg[] = {String.valueOf(foodRecord.id)};
        return db.delete(FOOD_RECORD_TABLE, TBL_ID + " = ? ", arg);
    }

    /**
     * Returns the lowest date by text order across all records, or an empty string when the table
     * has no rows.
     */
    public String getFirstFoodRecordDate() {
        String[] selection = {"date"};
        Cursor c = db.query(FOOD_RECORD_TABLE, selection, null, null, null, null, "date asc");
        String date = "";
        if (c != null && c.moveToFirst()) {
            date = c.getString(0);
        }
        c.close();
        return date;
    }

}
