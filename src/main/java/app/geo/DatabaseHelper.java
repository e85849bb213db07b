/*
 * SQLite storage for saved coordinates, coordinate reference systems, contour lines and projects,
 * kept in one database file at schema version 11. onCreate builds all four tables in their latest
 * form, while onUpgrade replays each schema step from the stored version onward. Coordinate rows
 * are tied to the project named by the static MainActivity.noProjectName: the insert methods stamp
 * it into PROJECT and several list, search and delete methods filter by it, so that field must
 * hold the right name before they are called. Query methods return open cursors that the caller
 * must close; inserts report success from the row id, deletes return row counts, and updates
 * always return true.
 */
package app.geo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import info.evdeza.yytestgps.MainActivity;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        // Raising the version number makes the platform call onUpgrade on existing databases, so
        // each schema change must go both into onCreate and into a new case in onUpgrade.
        super(context,"Y2GPS.db",null,11);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Fresh installs get every column at once, the same set that onUpgrade builds up one
        // version at a time.
        sqLiteDatabase.execSQL("create table coordinate_table (ID INTEGER PRIMARY KEY AUTOINCREMENT,LATLONG TEXT,UTM TEXT,MGRS TEXT,ELEV TEXT,ACC TEXT,DATE TEXT,NOTE TEXT,PHOTO TEXT,CRS TEXT,NAME TEXT,SAVEDCRS TEXT,SPEED TEXT,BEARING TEXT,PHOTO_2 TEXT,PHOTO_3 TEXT,PROJECT TEXT)");
        sqLiteDatabase.execSQL("create table crs_table (ID INTEGER PRIMARY KEY AUTOINCREMENT,CRSCODE TEXT,CRSNAME TEXT)");
        sqLiteDatabase.execSQL("create table contour_table (ID INTEGER PRIMARY KEY AUTOINCREMENT,VERTEX TEXT,ELEV_VALUE TEXT,COLOR TEXT,LINEWIDTH TEXT)");
        sqLiteDatabase.execSQL("create table project_table (ID INTEGER PRIMARY KEY AUTOINCREMENT,PROJECT_NAME TEXT,PROJECT_DESC TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Cases fall through with no break until the last one, so a database at version N runs
        // every step from N up to 10. Example: oldVersion 8 creates contour_table, adds PHOTO_2
        // and PHOTO_3, then adds PROJECT and creates project_table. A version outside 1 to 10
        // matches no case and changes nothing.
        switch (oldVersion){
            case 1:
                sqLiteDatabase.execSQL("ALTER TABLE coordinate_table ADD COLUMN NOTE TEXT;");
                sqLiteDatabase.execSQL("ALTER TABLE coordinate_table ADD COLUMN DATE TEXT;");
            case 2:
                sqLiteDatabase.execSQL("ALTER TABLE coordinate_table ADD COLUMN PHOTO TEXT;");
            case 3:
                sqLiteDatabase.execSQL("ALTER TABLE coordinate_table ADD COLUMN CRS TEXT;");
            case 4:
                sqLiteDatabase.execSQL("ALTER TABLE coordinate_table ADD COLUMN NAME TEXT;");
            case 5:
                sqLiteDatabase.execSQL("create table crs_table (ID INTEGER PRIMARY KEY AUTOINCREMENT,CRSCODE TEXT,CRSNAME TEXT)");
            case 6:
                sqLiteDatabase.execSQL("ALTER TABLE coordinate_table ADD COLUMN SAVEDCRS TEXT;");
            case 7:
                sqLiteDatabase.execSQL("ALTER TABLE coordinate_table ADD COLUMN SPEED TEXT;");
                sqLiteDatabase.execSQL("ALTER TABLE coordinate_table ADD COLUMN BEARING TEXT;");
            case 8:
                sqLiteDatabase.execSQL("create table contour_table (ID INTEGER PRIMARY KEY AUTOINCREMENT,VERTEX TEXT,ELEV_VALUE TEXT,COLOR TEXT,LINEWIDTH TEXT)");
            case 9:
                sqLiteDatabase.execSQL("ALTER TABLE coordinate_table ADD COLUMN PHOTO_2 TEXT;");
                sqLiteDatabase.execSQL("ALTER TABLE coordinate_table ADD COLUMN PHOTO_3 TEXT;");
            case 10:
                sqLiteDatabase.execSQL("ALTER TABLE coordinate_table ADD COLUMN PROJECT TEXT;");
                sqLiteDatabase.execSQL("create table project_table (ID INTEGER PRIMARY KEY AUTOINCREMENT,PROJECT_NAME TEXT,PROJECT_DESC TEXT)");

                break;
        }
    }


    /**
     * Updates return true whatever the number of rows changed, so an unknown id still reports
     * success.
     */
    public boolean updateCoordinatePhoto2(String id, String photo2) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("PHOTO_2",photo2);
        db.update("coordinate_table", values, "ID = ?", new String[]{id});
        return true;
    }

    public boolean updateCoordinatePhoto3(String id, String photo3) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("PHOTO_3",photo3);
        db.update("coordinate_table", values, "ID = ?", new String[]{id});
        return true;
    }

    /**
     * Columns not passed here, such as the three photo columns, stay NULL; insert returns -1 on
     * failure, which becomes false.
     */
    public boolean insertCoordinate(String latlong,String utm,String mgrs,String elev,String acc,String datenow,String note,String crstag,String pointname, String savedcrs, String currentSpeed, String currentBearing){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("LATLONG",latlong);
        contentValues.put("UTM",utm);
        contentValues.put("MGRS",mgrs);
        contentValues.put("ELEV",elev);
        contentValues.put("ACC",acc);
        contentValues.put("DATE",datenow);
        contentValues.put("NOTE",note);
        contentValues.put("CRS",crstag);
        contentValues.put("NAME",pointname);
        contentValues.put("SAVEDCRS",savedcrs);
        contentValues.put("SPEED",currentSpeed);
        contentValues.put("BEARING",currentBearing);
        contentValues.put("PROJECT", MainActivity.noProjectName);

        long result=db.insert("coordinate_table",null,contentValues);

        return result != -1;

    }

    /**
     * Minimal point with only position, elevation, name and project; UTM, MGRS, date and the
     * remaining columns stay NULL.
     */
    public boolean insertCoordinateSimple(String latlong,String elev,String pointname){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("LATLONG",latlong);
        contentValues.put("ELEV",elev);
        contentValues.put("NAME",pointname);
        contentValues.put("PROJECT", MainActivity.noProjectName);

        long result=db.insert("coordinate_table",null,contentValues);
        return result != -1;
    }

    /**
     * Same as insertCoordinate plus the first PHOTO column; PHOTO_2 and PHOTO_3 are set later
     * through their own update methods.
     */
    public boolean insertCoordinateWithPhoto(String latlong,String utm,String mgrs,String elev,String acc,String datenow,String note,String crstag,String pointname, String savedcrs, String currentSpeed, String currentBearing, String photo){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("LATLONG",latlong);
        contentValues.put("UTM",utm);
        contentValues.put("MGRS",mgrs);
        contentValues.put("ELEV",elev);
        contentValues.put("ACC",acc);
        contentValues.put("DATE",datenow);
        contentValues.put("NOTE",note);
        contentValues.put("PHOTO",photo);
        contentValues.put("CRS",crstag);
        contentValues.put("NAME",pointname);
        contentValues.put("SAVEDCRS",savedcrs);
        contentValues.put("SPEED",currentSpeed);
        contentValues.put("BEARING",currentBearing);
        contentValues.put("PROJECT", MainActivity.noProjectName);

        long result=db.insert("coordinate_table",null,contentValues);

        return result != -1;

    }

    // for project --------------------------------------------------------------------------
    public boolean insertProject(String projectname,String projectdesc){
        // The table has no uniqueness constraint on the name, so a duplicate name is accepted;
        // projectExists is the check available before inserting.
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("PROJECT_NAME",projectname);
        contentValues.put("PROJECT_DESC",projectdesc);

        long result=db.insert("project_table",null,contentValues);

        return result != -1;

    }

    // for project --------------------------------------------------------------------------
    public Integer deleteProject(String projectName){
        // Deletes every project row with that name but leaves its coordinates;
        // deleteCoordinatesByProject removes those.
        SQLiteDatabase db=this.getWritableDatabase();
        return db.delete("project_table","PROJECT_NAME = ?",new String[] {projectName});
    }

    public Integer deleteCoordinateById(String id){
        SQLiteDatabase db=this.getWritableDatabase();
        return db.delete("coordinate_table","ID = ?",new String[] {id});
    }

    // return true if exists project_name =?
    public boolean projectExists(String projectName){
        // True when at least one row matches; the database is closed afterwards, and later calls
        // reopen it through getWritableDatabase.
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor cursor=db.rawQuery("SELECT * FROM project_table WHERE PROJECT_NAME = ?", new String[]{projectName});
        boolean exists=(cursor.moveToFirst());
        cursor.close();
        db.close();
        return exists;
    }

    public Cursor getAllCoordinates(){
        SQLiteDatabase db=this.getWritableDatabase();
        // Returns every coordinate across all projects.
        Cursor res=db.rawQuery("select * from coordinate_table",null);
        return res;
    }

    public Cursor getProjectCoordinates(){
        SQLiteDatabase db=this.getWritableDatabase();
        // The project comes from MainActivity rather than a parameter, so the result changes
        // whenever that static field changes.
        Cursor res=db.rawQuery("SELECT * FROM coordinate_table WHERE PROJECT = ?",new String[] {MainActivity.noProjectName});
        return res;
    }

    public Cursor getProjectCoordinatesDesc(){
        SQLiteDatabase db=this.getWritableDatabase();
        // Newest first, because ID grows with each insert under AUTOINCREMENT.
        Cursor res = db.rawQuery("SELECT * FROM coordinate_table WHERE PROJECT = ? ORDER BY ID DESC", new String[] {MainActivity.noProjectName});
        return res;
    }


    public Cursor getContoursById(String id){
        SQLiteDatabase db=this.getWritableDatabase();
        // SQLite column names are case-insensitive, so id here is the ID primary key.
        Cursor res=db.rawQuery("select * from contour_table where id = ?",new String[] {id});
        return res;
    }

    public Cursor getCoordinateById(String cid){
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor res=db.rawQuery("select * from coordinate_table where id = ?",new String[] {cid});
        return res;
    }


    public Cursor getCoordinatesByName(String name){

        SQLiteDatabase db=this.getWritableDatabase();

        Cursor res;
        // Exact, case-sensitive match across all projects, unlike searchCoordinatesByName, which
        // matches substrings within the current project.
        res=db.rawQuery("select * from coordinate_table where NAME = ?",new String[] {name});

        return res;
    }

    public Cursor getLastCoordinate(){


        SQLiteDatabase db=this.getWritableDatabase();

        // The highest ID is the latest insert across all projects; the cursor is empty when the
        // table has no rows.
        Cursor cursor = db.rawQuery("SELECT * FROM coordinate_table ORDER BY ID  DESC LIMIT 1",null);


        return cursor;
    }
    
    public Cursor getProjectByName(String name){

        SQLiteDatabase db=this.getWritableDatabase();

        // Can return several rows, since project names are not unique.
        Cursor cursor=db.rawQuery("select * from project_table where PROJECT_NAME = ?",new String[] {name});

        return cursor;
    }
    public Cursor getAllProjects(){
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor res=db.rawQuery("SELECT * FROM project_table",null);
        return res;
    }

    public Cursor getAllContours(){
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor res=db.rawQuery("select * from contour_table",null);
        return res;
    }

    public Cursor getAllCrs(){
        SQLiteDatabase db=this.getWritableDatabase();
        Cursor res=db.rawQuery("select * from crs_table",null);
        return res;
    }


    /**
     * CRSCODE is not unique, so the same code can be stored twice; updateCrsName then renames
     * every copy.
     */
    public boolean insertCrs(String crscode,String crsname){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("CRSCODE",crscode);
        contentValues.put("CRSNAME",crsname);

        long result=db.insert("crs_table",null,contentValues);

        return result != -1;
    }

    public boolean insertContour(String vertex, String elev_value,String color){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues=new ContentValues();
        contentValues.put("VERTEX",vertex);
        contentValues.put("ELEV_VALUE",elev_value);
        contentValues.put("COLOR",color);
        // LINEWIDTH is not set here and stays NULL.
        long result=db.insert("contour_table",null,contentValues);
        return result != -1;
    }

    public Integer deleteCoordinatesByProject(String project){
        SQLiteDatabase db=this.getWritableDatabase();
        // Removes only the points of the named project; deleteProject removes the project row
        // itself.
        return db.delete("coordinate_table","PROJECT = ?",new String[] {project});
    }

    public Integer deleteProjectCoordinates(){
        SQLiteDatabase db=this.getWritableDatabase();
        // Same as deleteCoordinatesByProject but for the current project held in MainActivity.
        return db.delete("coordinate_table","PROJECT = ?",new String[] {MainActivity.noProjectName});
    }

    public Integer clearCrs(){
        SQLiteDatabase db=this.getWritableDatabase();

        // Deleting the table's row in SQLITE_SEQUENCE resets its AUTOINCREMENT counter, so the
        // first insert after clearing gets ID 1 again; deleting rows alone would keep counting up
        // from the old maximum.
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'crs_table'");

        // A null where clause deletes all rows and returns how many were removed.
        return db.delete("crs_table",null,null);
    }

    public Integer clearContours(){
        SQLiteDatabase db=this.getWritableDatabase();
        // Same counter reset as in clearCrs, for contour_table.
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'contour_table'");
        return db.delete("contour_table",null,null);
    }

    public Integer clearCoordinates(){
        SQLiteDatabase db=this.getWritableDatabase();

        // Same counter reset as in clearCrs, for coordinate_table.
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'coordinate_table'");

        return db.delete("coordinate_table",null,null);
    }

    public Integer clearProjects(){
        SQLiteDatabase db=this.getWritableDatabase();

        // Same counter reset as in clearCrs, for project_table.
        db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'project_table'");

        return db.delete("project_table",null,null);
    }


    public boolean updateCrsName(String crscode,String crsname) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("CRSNAME",crsname);
        // Renames every row with this code; returns true even when no row matched.
        db.update("crs_table", values, "CRSCODE = ?", new String[]{crscode});
        return true;
    }


    // for project
    public boolean updateCoordinateProject(String id, String projectName) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("PROJECT",projectName);
        // Moves a point into another project by rewriting its PROJECT value; the name is not
        // checked against project_table.
        db.update("coordinate_table", values, "ID = ?", new String[]{id});
        return true;
    }

    // for update point name
    public boolean updateCoordinateName(String id, String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("NAME",name);
        db.update("coordinate_table", values, "ID = ?", new String[]{id});
        return true;
    }


    // for update point note
    public boolean updateCoordinateNote(String id, String note) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("NOTE",note);
        db.update("coordinate_table", values, "ID = ?", new String[]{id});
        return true;
    }


    public boolean updateCoordinatePhoto(String id, String photo) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("PHOTO",photo);
        db.update("coordinate_table", values, "ID = ?", new String[]{id});
        return true;
    }

    // for search by point name
    public Cursor searchCoordinatesByName(String pattern){
        SQLiteDatabase db=this.getReadableDatabase();
        String query = "SELECT * FROM coordinate_table WHERE NAME LIKE ? AND PROJECT = ?";
        // The pattern is wrapped in % on both sides for a substring match; SQLite LIKE ignores
        // case for ASCII letters, and a % or _ inside the pattern acts as a wildcard.
        Cursor cursor = db.rawQuery(query, new String[] {"%" + pattern + "%", MainActivity.noProjectName});
        return cursor;
    }

    public Cursor searchCoordinatesByNameDesc(String pattern){

        SQLiteDatabase db=this.getReadableDatabase();
        // Same search as searchCoordinatesByName, newest first.
        String query = "SELECT * FROM coordinate_table WHERE NAME LIKE ? AND PROJECT = ? ORDER BY ID DESC";
        Cursor cursor = db.rawQuery(query, new String[] {"%" + pattern + "%", MainActivity.noProjectName});
        return cursor;
    }

    // for search by note
    public Cursor searchCoordinatesByNote(String pattern){

        SQLiteDatabase db=this.getReadableDatabase();
        // Substring search on NOTE within the current project, with the same LIKE wildcard rules
        // as the name search.
        String query = "SELECT * FROM coordinate_table WHERE NOTE LIKE ? AND PROJECT = ?";
        Cursor cursor = db.rawQuery(query, new String[] {"%" + pattern + "%", MainActivity.noProjectName});
        return cursor;
    }

    // for search by note
    public Cursor searchCoordinatesByNoteDesc(String pattern){

        SQLiteDatabase db=this.getReadableDatabase();
        // Same note search, newest first.
        String query = "SELECT * FROM coordinate_table WHERE NOTE LIKE ? AND PROJECT = ? ORDER BY ID DESC";
        Cursor cursor = db.rawQuery(query, new String[] {"%" + pattern + "%", MainActivity.noProjectName});
        return cursor;
    }


}
