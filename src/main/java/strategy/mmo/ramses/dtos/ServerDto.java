/*
 * Holds a server's link, name and reg_open value, which initWithCursor can fill from a database
 * row.
 */
package strategy.mmo.ramses.dtos;

import android.database.Cursor;

import java.io.Serializable;

public class ServerDto implements Serializable {
    public String link, name, reg_open;

    /**
     * Reads the cursor's current row; a null or closed cursor leaves all three fields unchanged.
     */
    public void initWithCursor(Cursor c) {
        if (c == null || c.isClosed()) {// Check the cursor
        } else {
            this.name = c.getString(c.getColumnIndex("name"));
            this.link = c.getString(c.getColumnIndex("link"));
            this.reg_open = c.getString(c.getColumnIndex("reg_open"));
        }
    }
}
