/*
 * Holds startup data: version, an emulator flag, a word map, the server list, the default server
 * and a view file. getServerWithLink searches the server list by link. refreshServers copies that
 * list into the servers table of a WkDatabase.
 */
package strategy.mmo.ramses.dtos;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

import strategy.mmo.ramses.db.WkDatabase;

public class MainDto extends BaseDto {
    public String version;
    public Boolean is_emulator;
    public Map<String,String> words;
    public List<ServerDto> servers;
    public String default_server;
    public String view_file;

    /**
     * Returns the first server whose link equals the given one, or null when none matches. A null
     * server list, or a server with a null link reached before a match, throws inside the try,
     * which also gives null.
     */
    public ServerDto getServerWithLink(String link) {
        ServerDto res =null;
        try {
            for (ServerDto serverDto : servers) {
                if (serverDto.link.equals(link)) {
                    res = serverDto;
                    break;
                }
            }
        } catch (Exception ex) {

        }
        return res;
    }

    /**
     * Exceptions are caught and dropped, and any rows inserted before the failure stay in the
     * table.
     */
    public void refreshServers(WkDatabase db) {
        try {
            // The table is cleared first, so after the loop it holds only the current list; when
            // servers is null the table stays empty.
            db.db.delete("servers", null, null);
            ContentValues cv = new ContentValues();
            if (servers==null)
                return;
            for (ServerDto server : servers) {
                // A fresh ContentValues for each row keeps one server's values from carrying into
                // the next insert.
                cv = new ContentValues();
                cv.put("name", server.name);
                cv.put("link", server.link);
                cv.put("reg_open", server.reg_open);
                db.db.insert("servers", null, cv);
            }
        } catch (Exception ex) {

        }
    }
}
