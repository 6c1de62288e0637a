/*
 * Maps print tasks to and from the app's content provider, turning rows of the tasks table and of
 * the per-type detail tables into Task and its subclasses. getTasks and readTask build typed
 * tasks: fillTask reads the base row, then the matching load method queries the detail URI for
 * "IPP", "LSP_PRINT" or "LSP_PRINT_RELEASE" and fills the extra fields. loadTasks and getTask stop
 * after the base row and return plain Task objects. Writes go through updateTask, updateTasks,
 * insertTask and deleteTask. The service-wide methods rewrite or delete one service's tasks and
 * then start PrintService, and callers share one instance from getInstance.
 */
package app.print.task;

import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.dranotia.mobile.print.mobileprintcore.core.print.PrintService;
import com.dranotia.mobile.print.mobileprintcore.model.provider.tasks.TasksContract;

import java.util.ArrayList;

import org.json.JSONException;

public class TaskRepository {

    protected TaskRepository(){

    }

    private static TaskRepository instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static TaskRepository getInstance(){

        if(instance != null){
            return instance;
        }

        return instance = new TaskRepository();

    }

    /**
     * Each row becomes a typed task through readTask, which runs one extra detail query per row,
     * so this costs more than loadTasks. A query that matches no rows also takes the else branch
     * and returns an empty list.
     */
    public ArrayList<Task> getTasks(Context context, String where, String[] args){

        ArrayList<Task> tasks = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(TasksContract.getTasksUri(context), TasksContract.TaskColumns.columns, where, args,null);

        if(cursor != null && cursor.moveToFirst()){

            try{
                do{
                    tasks.add(readTask(context,cursor));
                }while (cursor.moveToNext());
            }catch (RuntimeException e){
                cursor.close();
                throw e;
            }

        }else{
            Log.d("getTasks","Cursor is null.");
        }

        if(cursor != null){
            cursor.close();
        }
        return tasks;

    }

    /**
     * Returns the raw cursor without reading it, so the caller owns it and must close it.
     */
    public Cursor queryTasks(Context context, String where, String[] args, String orderBy){

        return context.getContentResolver().query(TasksContract.getTasksUri(context), TasksContract.TaskColumns.columns, where, args,orderBy);

    }

    /**
     * Returns true as soon as at least one task with status 1, 6, 4 or 0 involves the service,
     * either as its own service id or, for release tasks, as their source or destination id.
     */
    public boolean hasActiveTasks(Context context, long serviceId) {


        int taskCount = 0;

        final String Arg1 = Integer.toString(1);
        final String Arg2 = Integer.toString(6);
        final String Arg3 = Integer.toString(4);
        final String Arg4 = Integer.toString(0);

        // loadTasks returns base tasks without detail rows, so release tasks have to load their
        // details below before their source and destination ids can be read.
        for (Task task : TaskRepository.getInstance().loadTasks(context, "status = ? OR status = ? OR status = ? OR status = ? ", new String[]{Arg1, Arg2, Arg3, Arg4})) {
            // The long id is cast to int before the comparison, so only its low 32 bits are
            // compared with the stored service id.
            if (((int)serviceId) == task.getServiceId()) {
                Log.d("###", "task status:" + task.getStatus());
                ++taskCount;
            } else {
                String type = task.getType();
                if(type.equals("LSP_PRINT_RELEASE")) {
                    PrintReleaseTask pReleaseTask = new PrintReleaseTask(task);
                    TaskRepository.getInstance().loadLspPrintReleaseTask(context, pReleaseTask);
                    // Example: a release task stored under service 3 with destination 7 does not
                    // match serviceId 7 in the check above, but it is counted here.
                    if (((int) serviceId == pReleaseTask.getDestinationId()) || ((int) serviceId == pReleaseTask.getSourceId())) {
                        Log.d("###", "task status:" + pReleaseTask.getStatus());
                        ++taskCount;
                    }
                }
            }
        }
        Log.d("###", "Activetasks are: " + taskCount);
        if (taskCount > 0) {
            return true;
        }

        return false;
    }

    /**
     * Detail values are written first to the detail URI for the task's type, then the base row is
     * written. The returned count covers only the base-row update. A type outside the three known
     * ones gets no detail write.
     */
    public int updateTask(Context context, Task task){

        if(task.getDetailsContentValues()!=null){

            if(task.type.equals("IPP")){

                context.getContentResolver().update(TasksContract.getIppDetailsUri(context,task.getId()),task.getDetailsContentValues(),null,null);

            }else if(task.type.equals("LSP_PRINT")){

                context.getContentResolver().update(TasksContract.getLspPrintDetailsUri(context,task.getId()),task.getDetailsContentValues(),null,null);

            } else if (task.type.equals("LSP_PRINT_RELEASE")){

                context.getContentResolver().update(TasksContract.getLspReleaseDetailsUri(context,task.getId()),task.getDetailsContentValues(),null,null);

            }

        }

        return context.getContentResolver().update(task.getUri(context),task.getContentValues(),null,null);
    }

    /**
     * Builds tasks from the base row alone through cursorToTask, so subclass fields stay unset. A
     * null cursor gives an empty list.
     */
    public ArrayList<Task> loadTasks(Context context, String where, String [] selectionArgs){

        ArrayList<Task> tasks = new ArrayList<>();

        Cursor cursor = context.getContentResolver().query(TasksContract.getTasksUri(context), TasksContract.TaskColumns.columns, where, selectionArgs,null);

        if(cursor == null){
            return tasks;
        }

        if(cursor.moveToFirst()){

            do{
                tasks.add(cursorToTask(cursor));
            }while (cursor.moveToNext());

        }

        cursor.close();
        return tasks;

    }

    /**
     * Uses getTasks, so each task comes with its type's details and updateTask writes those
     * details back unchanged along with the reset fields.
     */
    public void restartServiceTasks(Context context, long serviceId){

        final String[] selectionArgs = new String[]{String.valueOf(serviceId)};

        for (Task task : getInstance().getTasks(context, "service_id = ?", selectionArgs)) {

            // Tasks with status 5 are left as they are and are not reset.
            if(task.getStatus() == 5){
                continue;
            }

            // Each reset task gets status 1, an empty error message, error code 0 and progress -1
            // before it is saved.
            task.setStatus(1);
            task.setErrorMessage("");
            task.setErrorCode(0);
            task.setProgress(-1);

            getInstance().updateTask(context, task);
        }


        // PrintService is started only after every update has been written, so it sees the reset
        // rows.
        context.startService(new Intent(context, PrintService.class));

    }

    /**
     * The cursor must already sit on a row. The generic task is read first, then copied into the
     * subclass for its type, whose load method adds the detail fields. An unknown type comes back
     * as the plain Task.
     */
    public Task readTask(Context context, Cursor cursor){

        String type = cursor.getString(cursor.getColumnIndex("type"));
        if(type == null){
            throw new IllegalArgumentException("Type is null");
        }

        final Task genericTask = cursorToTask(cursor);

        if(type.equals("IPP")){
            IppServiceDetails ippTask = new IppServiceDetails(genericTask);
            loadIppTask(context,ippTask);
            return ippTask;
        }else if(type.equals("LSP_PRINT")){
            PrintTask lspTask = new PrintTask(genericTask);
            loadLspPrintTask(context,lspTask);
            return lspTask;
        }else if(type.equals("LSP_PRINT_RELEASE")){
            PrintReleaseTask lspPrintReleaseTask = new PrintReleaseTask(genericTask);
            loadLspPrintReleaseTask(context,lspPrintReleaseTask);
            return lspPrintReleaseTask;
        } else{
            return genericTask;
        }

    }

    /**
     * The task serves only as a template. Every column in its getContentValues is written to every
     * row that matches where and selectionArgs, and the number of changed rows is returned.
     */
    public int updateTasks(Context context, Task values, String where, String [] selectionArgs){

        return context.getContentResolver().update(TasksContract.getTasksUri(context),values.getContentValues(),where,selectionArgs);

    }

    public int deleteTask(Context context, Task task){
        // The same URI builder, getIppTaskUri, is used here for every task type, with the task's
        // id as the key.
        return context.getContentResolver().delete(TasksContract.getIppTaskUri(context,task.getId()),null,null);
    }

    public Uri insertTask(Context context, Task task){

        // putAll copies the detail values into the base values, and any detail key with the same
        // name replaces the base value, so a single insert at the task's own URI carries both sets
        // of columns.
        final ContentValues contentValues = task.getContentValues();
        contentValues.putAll(task.getDetailsContentValues());

        return context.getContentResolver().insert(task.getUri(context),contentValues);

    }

    /**
     * Returns null when the query gives no cursor or no row. Otherwise the base Task is returned
     * without detail fields, and the cursor is closed on both paths.
     */
    public Task getTask(Context context, int id){

        Task task = null;
        Cursor cursor  = context.getContentResolver().query(TasksContract.getTaskUri(context,id), TasksContract.TaskColumns.columns, null, null, null);

        if(cursor == null){
            return null;
        }

        if(cursor.moveToFirst()){
            task = cursorToTask(cursor);
            cursor.close();
            return task;
        }

        cursor.close();

        return null;

    }

    private Task cursorToTask(Cursor cursor){
        return fillTask(new Task(), cursor);
    }

    /**
     * Copies the base columns into the given task from the cursor's current row. The caller must
     * position the cursor first, since this method never moves it.
     */
    private Task fillTask(Task task, Cursor cursor){

        if(cursor==null){
            throw new IllegalArgumentException("null cursor");
        }

        task.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        task.setData(cursor.getString(cursor.getColumnIndex("_data")));
        task.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        task.setErrorCode(cursor.getInt(cursor.getColumnIndex("error_code")));
        task.setErrorMessage(cursor.getString(cursor.getColumnIndex("error_message")));
        task.setFollowupId(cursor.getInt(cursor.getColumnIndex("followup_id")));
        task.setMimetype(cursor.getString(cursor.getColumnIndex("mimetype")));
        task.setProgress(cursor.getInt(cursor.getColumnIndex("progress")));
        task.setServiceId(cursor.getInt(cursor.getColumnIndex("service_id")));
        task.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        task.setType(cursor.getString(cursor.getColumnIndex("type")));
        task.setCompletionDate(cursor.getLong(cursor.getColumnIndex("complete_date")));
        task.setDestinationName(cursor.getString(cursor.getColumnIndex("destination_name")));
        task.setSource(cursor.getString(cursor.getColumnIndex("source")));
        task.setNumPages(cursor.getInt(cursor.getColumnIndex("num_pages")));

        return task;

    }

    /*
    ipp specific options
 */

    public IppServiceDetails loadIppTask(Context context, IppServiceDetails ippTask){
        // If the query returns null the task comes back unchanged. Otherwise the finally block
        // closes the cursor even when fillIppTask throws.
        Cursor cursor = context.getContentResolver().query(TasksContract.getIppDetailsUri(context,ippTask.getId()), TasksContract.JobOptionColumns.columns, null,null,null);

        if(cursor!=null){
            try{
                fillIppTask(ippTask,cursor);
            }finally{
                cursor.close();
            }
        }

        return ippTask;

    }

    private IppServiceDetails fillIppTask(IppServiceDetails task, Cursor cursor){

        if(task==null){
            throw new IllegalArgumentException("null task");
        }

        if(cursor==null){
            throw new IllegalArgumentException("null cursor");
        }

        // Only the first row of the detail query is read, and an empty result throws.
        if(cursor.moveToFirst()){

            // The detail row's _id replaces the id that was read from the base task row.
            task.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            task.setAccountingId(cursor.getString(cursor.getColumnIndex("accounting_id")));
            // The column name "accouting_on" is used exactly as it stands, so a lookup under any
            // other spelling would not find this column.
            task.setAccountingOn(cursor.getInt(cursor.getColumnIndex("accouting_on")));
            task.setCollation(cursor.getInt(cursor.getColumnIndex("collation")));
            task.setColor(cursor.getInt(cursor.getColumnIndex("color")));
            task.setCopies(cursor.getInt(cursor.getColumnIndex("copies")));
            task.setDuplex(cursor.getString(cursor.getColumnIndex("duplex")));
            task.setNup(cursor.getInt(cursor.getColumnIndex("nup")));
            task.setPaperSource(cursor.getString(cursor.getColumnIndex("paper_source")));
            task.setWifiDirectOn(cursor.getInt(cursor.getColumnIndex("nfc_wfd_on")));
            task.setPaperSize(cursor.getString(cursor.getColumnIndex("paper_size")));
            task.setStaple(cursor.getString(cursor.getColumnIndex("staple")));
            task.setHolePunch(cursor.getString(cursor.getColumnIndex("hole_punch")));
            task.setOutputBin(cursor.getString(cursor.getColumnIndex("output_bin")));
            task.setOrientation(cursor.getString(cursor.getColumnIndex("orientation")));

        }else{
            throw new IllegalArgumentException("invalid cursor");
        }

        return task;

    }

    /*
        lsp specific options
     */

    public PrintTask loadLspPrintTask(Context context, PrintTask task){

        // The projection passed here is IppJobColumns, and the optional columns are looked up by
        // name in fillLspPrintTask.
        Cursor cursor  = context.getContentResolver().query(TasksContract.getLspPrintDetailsUri(context,task.getId()), TasksContract.IppJobColumns.columns, null,null,null);

        if(cursor!=null){
            try{
                fillLspPrintTask(task,cursor);
            }finally{
                cursor.close();
            }
        }

        return task;
    }

    private PrintTask fillLspPrintTask(PrintTask task, Cursor cursor) {

        if (task == null) {
            throw new IllegalArgumentException("null task");
        }

        if (cursor == null) {
            throw new IllegalArgumentException("null cursor");
        }

        if (cursor.moveToFirst()) {

            task.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            task.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            task.setSubtype(cursor.getString(cursor.getColumnIndex("subtype")));
            task.setCollation(cursor.getInt(cursor.getColumnIndex("collation")));
            task.setColor(cursor.getInt(cursor.getColumnIndex("color")));
            task.setCopies(cursor.getInt(cursor.getColumnIndex("copies")));
            task.setDuplex(cursor.getString(cursor.getColumnIndex("duplex")));
            task.setNup(cursor.getInt(cursor.getColumnIndex("nup")));
            // Each optional column is read only if getColumnIndex does not return -1, so a
            // projection without it leaves that field untouched. Any exception is printed and
            // swallowed, so the fields already set are kept and the task is still returned.
            try {
                int paperInfoIndx = cursor.getColumnIndex("paper_source");
                int paperSizeIndx = cursor.getColumnIndex("paper_size");
                int stapleIndx = cursor.getColumnIndex("staple");
                int holePunchIndx = cursor.getColumnIndex("hole_punch");
                int outputBinIndx = cursor.getColumnIndex("output_bin");
                if(-1 != paperInfoIndx) {
                    task.setPaperSource(cursor.getString(paperInfoIndx));
                }
                if(-1 != paperSizeIndx) {
                    task.setPaperSize(cursor.getString(paperSizeIndx));
                }
                if(-1 != stapleIndx) {
                    task.setStaple(cursor.getString(stapleIndx));
                }
                if(-1 != holePunchIndx) {
                    task.setHolePunch(cursor.getString(holePunchIndx));
                }
                if(-1 != outputBinIndx) {
                    task.setOutputBin(cursor.getString(outputBinIndx));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            throw new IllegalArgumentException("invalid cursor");
        }

        return task;
    }

    public PrintReleaseTask loadLspPrintReleaseTask(Context context, PrintReleaseTask task){

        // The finally block closes the cursor, and exceptions from fillLspPrintReleaseTask,
        // including wrapped JSON errors, still reach the caller, for example out of
        // hasActiveTasks.
        Cursor cursor  = context.getContentResolver().query(TasksContract.getLspReleaseDetailsUri(context,task.getId()), TasksContract.JsonTaskColumns.columns, null,null,null);

        if(cursor!=null){
            try{
                fillLspPrintReleaseTask(task,cursor);
            }finally{
                cursor.close();
            }
        }

        return task;
    }

    private PrintReleaseTask fillLspPrintReleaseTask(PrintReleaseTask task, Cursor cursor){

        if(task==null){
            throw new IllegalArgumentException("null task");
        }

        if(cursor==null){
            throw new IllegalArgumentException("null cursor");
        }

        if(cursor.moveToFirst()){

            task.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            task.setPaperSource(cursor.getString(cursor.getColumnIndex("paper_source")));
            task.setWifiDirectOn(cursor.getInt(cursor.getColumnIndex("nfc_wfd_on")));
            task.setPaperSize(cursor.getString(cursor.getColumnIndex("paper_size")));
            task.setStaple(cursor.getString(cursor.getColumnIndex("staple")));
            task.setHolePunch(cursor.getString(cursor.getColumnIndex("hole_punch")));
            task.setOutputBin(cursor.getString(cursor.getColumnIndex("output_bin")));

            // The json column is parsed last. A JSONException becomes an IllegalArgumentException,
            // so callers only have to handle one unchecked type for a bad detail row.
            try{
                task.parseJson(cursor.getString(cursor.getColumnIndex("json")));
            }catch (JSONException e){
                e.printStackTrace();
                throw new IllegalArgumentException("Bad json received",e);
            }

        }else{
            throw new IllegalArgumentException("invalid cursor");
        }

        return task;
    }


    /**
     * A null context or a negative id returns at once with no query and no service start.
     */
    public void deleteServiceTasks(Context context, long serviceId) {
        if (context == null || serviceId < 0) {
            return;
        }

        final String[] selectionArgs = new String[] { String.valueOf(serviceId) };

        for (Task task : getInstance().getTasks(context, "service_id = ?", selectionArgs)) {
            // Tasks with status 5 are kept, just as restartServiceTasks skips them.
            if (task.getStatus() == 5) {
                continue;
            }
            // Each task is deleted first, and then its notification, tagged "JOB_NOTIFICATION" and
            // keyed by the task id, is removed.
            getInstance().deleteTask(context, task);
            cancelNotification(context, task.getId());
        }
        // PrintService is started after the loop, even when no task was deleted.
        context.startService(new Intent(context, PrintService.class));
    }

    /**
     * Any exception is ignored, including one thrown when getSystemService returns null, so a
     * failed cancel never stops the delete loop.
     */
    private void cancelNotification(Context context, int notificationId) {
        try {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel("JOB_NOTIFICATION", notificationId);
        } catch (Exception ignored) {

        }
    }

}
