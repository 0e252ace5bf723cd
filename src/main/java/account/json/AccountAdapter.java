/*
 * Writes an Account as one JSON object through a Jackson JsonGenerator. The object holds four
 * fixed string fields, then a nested "data" object with the entries of the account's free-form
 * map.
 */
package account.json;

import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.util.Map;

import reporting.client.event.user.Account;
import reporting.client.event.user.Entity;

public class AccountAdapter implements JsonSerializer {

    @Override
    public void write(JsonGenerator writer, Entity entity) throws IOException {
        // Any Entity that is not an Account fails here with ClassCastException, before anything
        // has been written.
        Account ent = (Account) entity;

        writer.writeStartObject(); // {

        writer.writeStringField("id", ent.id);
        writer.writeStringField("username", ent.username);
        writer.writeStringField("email", ent.email);
        writer.writeStringField("ip_address", ent.ipAddress);

        Map<String, Object> flexFields = ent.data;
        // A null or empty map leaves out the "data" key entirely, so the output never carries
        // "data":{}.
        if (flexFields != null && !flexFields.isEmpty()) {
            writer.writeFieldName("data");
            writer.writeStartObject(); // {

            for (Map.Entry<String, Object> entry : ent.data.entrySet()) {
                String fieldName = entry.getKey();
                Object fieldValue = entry.getValue();
                // Null map values are written as explicit JSON nulls. Other values go to
                // writeObject, so how they are rendered depends on the generator's configuration.
                if (fieldValue == null) {
                    writer.writeFieldName(fieldName);
                    writer.writeNull(); // null
                    continue;
                }

                writer.writeFieldName(fieldName);
                writer.writeObject(fieldValue);
            }

            writer.writeEndObject(); // }
        }


        writer.writeEndObject(); // }
    }
}
