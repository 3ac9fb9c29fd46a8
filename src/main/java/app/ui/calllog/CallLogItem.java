/*
 * Plain holder for the display text of one call-log row; CallLogAdapter and the row and delete
 * listeners read its public fields directly, and count is kept as text.
 */
package app.ui.calllog;

/**
 * POJO contains initial data of call logs.
 */
public class CallLogItem {

    public String name;
    public String number;
    public String date;
    public String count;
    public String durationText;

    public void setName(String name) {
    }

    public void setNumber(String number) {
    }

    public void setTimestamp(long timestamp) {

    }

    public void setFlag(String flag) {
    }

    public void setId(String id) {
    }

}
