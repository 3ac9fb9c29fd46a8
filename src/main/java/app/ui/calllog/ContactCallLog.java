/*
 * One recorded call; it is Serializable so a list of them can travel in a Bundle.
 */
package app.ui.calllog;

import java.io.Serializable;

public class ContactCallLog implements Serializable {

    public String contactId;
    public String contactName;
    public String callTime;
    public String duration;

}
