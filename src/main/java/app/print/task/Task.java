/*
 * Holds the common fields of a task row and converts them three ways: to and from a Parcel in a
 * fixed field order, to ContentValues for the tasks table, and to a content URI through
 * TasksContract. Subclasses append their settings after these fields in the parcel and supply a
 * details row by overriding getDetailsContentValues. Both copy constructors assign through the
 * setters, so a subclass override such as PrintReleaseTask.setProgress runs during construction.
 */
package app.print.task;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.dranotia.mobile.print.mobileprintcore.model.provider.tasks.TasksContract;

/**
 * Base task row. Fields are boxed and nullable; null means unset, and the content-value writers
 * skip unset fields.
 */
public class Task implements Parcelable {
    private Integer id;
    /**
     * Protected so subclasses can set the type in their constructors; progress is likewise read
     * directly by PrintReleaseTask.setProgress.
     */
    protected String type;
    private String title;
    private String data;
    private Integer serviceId;
    private Integer followupId;
    protected Integer progress;
    private Integer status;
    private String mimetype;
    private String errorMessage;
    private Integer errorCode;
    private Long completionDate;
    private String destinationName;
    private String source;
    private Integer numPages;

    public static final Parcelable.Creator<Task> CREATOR = new TaskCreator();

    public Task() {
    }

    /**
     * Copies all fields of another task through the setters, destinationName, source and numPages
     * included; every field is an immutable boxed value or String, so sharing them is harmless.
     */
    public Task(Task task){
        this.setId(task.getId());
        this.setType( task.getType());
        this.setTitle( task.getTitle());
        this.setData( task.getData());
        this.setServiceId( task.getServiceId());
        this.setFollowupId( task.getFollowupId());
        this.setStatus( task.getStatus());
        this.setProgress( task.getProgress());
        this.setMimetype( task.getMimetype());
        this.setErrorMessage( task.getErrorMessage());
        this.setErrorCode( task.getErrorCode());
        this.setCompletionDate( task.getCompletionDate());
        this.setDestinationName( task.getDestinationName());
        this.setSource(task.getSource());
        this.setNumPages(task.getNumPages());
    }

    /**
     * Takes every field except source and numPages, which stay null.
     */
    public Task(Integer id, String type, String title, String data, Integer serviceId, Integer followupId, Integer status, Integer progress, String mimetype, String errorMessage, Integer errorCode, Long completionDate, String destinationName) {
        this.setId(id);
        this.setType(type);
        this.setTitle(title);
        this.setData(data);
        this.setServiceId(serviceId);
        this.setFollowupId(followupId);
        this.setStatus(status);
        this.setProgress(progress);
        this.setMimetype(mimetype);
        this.setErrorMessage(errorMessage);
        this.setErrorCode(errorCode);
        this.setCompletionDate(completionDate);
        this.setDestinationName(destinationName);
    }

    public Task(Parcel parcel){
        this.readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match readFromParcel exactly; subclasses write their own fields after
     * calling this. destinationName is not written.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(id);
        parcel.writeString(type);
        parcel.writeString(title);
        parcel.writeString(data);
        parcel.writeValue(serviceId);
        parcel.writeValue(followupId);
        parcel.writeValue(status);
        parcel.writeValue(progress);
        parcel.writeString(mimetype);
        parcel.writeString(errorMessage);
        parcel.writeValue(errorCode);
        parcel.writeValue(completionDate);
        parcel.writeString(source);
        parcel.writeValue(numPages);
    }

    /**
     * Boxed fields are read as values, so a field that was not set stays null. destinationName is
     * left untouched.
     */
    public void readFromParcel(Parcel parcel){
        // A null class loader is enough because only Integer, Long and String values are read
        // here.
        this.id = (Integer) parcel.readValue(null);
        this.type = parcel.readString();
        this.title = parcel.readString();
        this.data = parcel.readString();
        this.serviceId = (Integer) parcel.readValue(null);
        this.followupId = (Integer) parcel.readValue(null);
        this.status = (Integer) parcel.readValue(null);
        this.progress = (Integer) parcel.readValue(null);
        this.mimetype = parcel.readString();
        this.errorMessage= parcel.readString();
        this.errorCode= (Integer) parcel.readValue(null);
        this.completionDate = (Long) parcel.readValue(null);
        this.source = parcel.readString();
        this.numPages = (Integer) parcel.readValue(null);
    }

    /**
     * data goes to the _data column and completionDate to complete_date; the other fields map to
     * snake_case columns of the same meaning.
     */
    public ContentValues getContentValues(){
        ContentValues cv = new ContentValues();
        if (this.getId() != null){
            cv.put("_id", this.getId());
        }
        if (this.getErrorCode()!= null){
            cv.put("error_code", this.getErrorCode());
        }
        if (this.getErrorMessage()!= null){
            cv.put("error_message", this.getErrorMessage());
        }
        if (this.getFollowupId() != null){
            cv.put("followup_id", this.getFollowupId());
        }
        if (this.getData() != null){
            cv.put("_data", this.getData());
        }
        if (this.getMimetype() != null){
            cv.put("mimetype", this.getMimetype());
        }
        if (this.getProgress() != null){
            cv.put("progress", this.getProgress());
        }
        if (this.getServiceId() != null){
            cv.put("service_id", this.getServiceId());
        }
        if (this.getStatus() != null){
            cv.put("status", this.getStatus());
        }
        if (this.getTitle() != null){
            cv.put("title", this.getTitle());
        }
        if (this.getType() != null){
            cv.put("type", this.getType());
        }
        // This entry is guarded by type, not by completionDate, so whenever type is set
        // complete_date is put, as null when no completion date is known.
        if (this.getType() != null){
            cv.put("complete_date", this.getCompletionDate());
        }
        if (this.getDestinationName() != null){
            cv.put("destination_name", this.getDestinationName());
        }
        if (this.getSource() != null) {
            cv.put("source", this.getSource());
        }
        if (this.getNumPages() != null) {
            cv.put("num_pages", this.getNumPages());
        }

        return cv;
    }

    /**
     * A plain task has no details row, so this returns null; PrintTask and PrintReleaseTask
     * override it to supply their details columns.
     */
    public ContentValues getDetailsContentValues(){
        return null;
    }

    public Long getCompletionDate() {
        return this.completionDate;
    }

    public String getData(){
        return this.data;
    }

    public String getDestinationName() {
        return this.destinationName;
    }

    public Integer getErrorCode(){
        return this.errorCode;
    }

    public String getErrorMessage(){
        return this.errorMessage;
    }

    public Integer getFollowupId(){
        return this.followupId;
    }

    public Integer getId(){
        return this.id;
    }

    public String getMimetype() {
        return this.mimetype;
    }

    public Integer getNumPages() {
        return this.numPages;
    }

    public Integer getProgress(){
        return this.progress;
    }

    public Integer getServiceId(){
        return this.serviceId;
    }

    public String getSource() {
        return this.source;
    }

    public Integer getStatus(){
        return this.status;
    }

    public String getTitle(){
        return this.title;
    }

    public String getType(){
        return this.type;
    }

    /**
     * With an id the URI names one task; without one it is the tasks collection URI.
     */
    public Uri getUri(Context context) {
        Uri uri;
        if(getId() != null) {
            uri = TasksContract.getTaskUri(context, getId());
        } else {
            uri = TasksContract.getTasksUri(context);
        }
        return uri;
    }

    public void setCompletionDate(Long completionDate) {
        this.completionDate = completionDate;
    }

    public void setData(String data){
        this.data = data;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public void setErrorCode(Integer errorCode){
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage){
        this.errorMessage = errorMessage;
    }

    public void setFollowupId(Integer followupId){
        this.followupId = followupId;
    }

    public void setId(Integer id){
        this.id = id;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public void setNumPages(Integer numPages) {
        this.numPages = numPages;
    }

    /**
     * PrintReleaseTask overrides this to offset values; readFromParcel assigns the field directly
     * and never goes through an override.
     */
    public void setProgress(Integer progress){
        this.progress = progress;
    }

    public void setServiceId(Integer serviceId){
        this.serviceId = serviceId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(Integer status){
        this.status = status;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setType(String type){
        this.type = type;
    }
}
