package account.json;

import java.util.Map;

import q.f.a.a.d;
import q.f.a.a.e;

import reporting.client.event.user.Account;
import reporting.client.event.user.Entity;

public class AccountAdapter implements JsonSerializer {

    @Override
    public void write(e writer, Entity entity) throws d {
        Account ent = (Account) entity;

        writer.a0(); // {

        writer.f0("id", ent.id);
        writer.f0("username", ent.username);
        writer.f0("email", ent.email);
        writer.f0("ip_address", ent.ipAddress);

        Map<String, Object> flexFields = ent.data;
        // The "data" key is left out entirely when the map is null or empty, so a reader must
        // treat a missing key the same as {}.
        if (flexFields != null && !flexFields.isEmpty()) {
            writer.s("data");
            writer.a0(); // {

            for (Map.Entry<String, Object> entry : ent.data.entrySet()) {
                String fieldName = entry.getKey();
                Object fieldValue = entry.getValue();
                // Null values are still written as an explicit null, so the key stays in the
                // output instead of vanishing.
                if (fieldValue == null) {
                    writer.s(fieldName);
                    writer.t(); // null
                    continue;
                }

                writer.s(fieldName);
                writer.X(fieldValue);
            }

            writer.p(); // }
        }


        writer.p(); // }
    }
}
