/*
 * API stand-in: the endpoints the base library's tests reach through first-commit list screens.
 * myteamlist: the members of a user's team (WjhMyTeamActivity's TeamListFragment), level "1" the
 * users whose parent_id is that user, level "2" the members of those, level "0" both (the team search
 * screen), filtered by key_word on nick name or phone, paged; total_member is each member's own count
 * of level-1 members.
 */
package apistub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static apistub.ApiServer.ok;
import static apistub.Store.str;

final class BaseEndpoints {
    private BaseEndpoints() {
    }

    static void register(ApiServer s) {
        Store store = s.store;
        s.on("myteamlist", req -> {
            List<Map<String, Object>> members = store.where("users", "parent_id", req.get("user_id"));
            if (!"1".equals(req.get("level"))) {
                List<Map<String, Object>> second = new ArrayList<>();
                for (Map<String, Object> m : members) {
                    second.addAll(store.where("users", "parent_id", str(m, "user_id")));
                }
                if ("2".equals(req.get("level"))) {
                    members = second;
                } else {
                    members.addAll(second);
                }
            }
            String key = req.get("key_word");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : members) {
                if (str(m, "nick_name").contains(key) || str(m, "login_name").contains(key)) {
                    Map<String, Object> row = Store.pick(m, "user_id", "head_img", "nick_name", "login_name",
                            "role_type", "we_chat", "is_allow_control");
                    int count = store.where("users", "parent_id", str(m, "user_id")).size();
                    row.put("total_member", String.valueOf(count));
                    rows.add(row);
                }
            }
            return ok(new ArrayList<>(ApiServer.page(rows, req)));
        });
    }
}
