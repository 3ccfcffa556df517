/*
 * Stands in for the app's server, which cannot be had here: one company (access id) of the stand-in,
 * its seed data from data.json (master tables, users, news) and what the app sent (devices, uploads).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Company {
    /** Sync columns per table as model/SyncDataParser applies them: index n is colN, "-" = not read. */
    static final String[][] COLUMNS = {
            {"MstAppStatus", "id", "appId", "name", "color", "statusTypeId", "sequence"},
            {"MstOrganization", "iId", "accessId", "orgName", "contactPerson", "workPhone", "email", "status", "basicAudit",
                    "smartAudit", "allowGallery", "dateFormat", "twelveHourFormat"},
            {"MstEmployee", "iId", "firstName", "lastName", "managerId", "address", "city", "state", "zip", "cellPhone", "title",
                    "-", "-", "-", "status", "homeLocationId", "titleId"},
            {"MstLocation", "iId", "locationName", "locationAbbr", "locationDesc", "pcNumber", "address1", "address2", "city",
                    "state", "zip", "phone", "email", "status", "latitude", "longitude", "sequence", "locationManagerId",
                    "geoEnable", "geoRadius"},
            {"MstEmpLocationAccess", "iId", "empId", "locationId"},
            {"MstRegion", "id", "orgId", "accessId", "regionName"},
            {"MstRegionLocation", "id", "regionId", "locationId", "accessId"},
            {"MstSubRegion", "id", "regionId", "subRegionName", "accessId"},
            {"MstSubRegionLocation", "id", "subRegionId", "locationId"},
            {"MstForm", "iId", "formName", "formDesc", "formVersion", "status", "accessId", "help", "reportType",
                    "fillableType", "appAccess"},
            {"MstFormEmpTitles", "iId", "empTitleId", "formId", "accessId"},
            {"MstLocationForms", "iId", "locationId", "formId", "accessId", "askManagerInfo", "askSignature", "isReqSignature"},
            {"MstCategory", "iId", "categoryName", "help", "accessID", "appAccess"},
            {"MstSubCategory", "iId", "subCategoryName", "help", "accessID", "appAccess"},
            {"MstFormCatDetail", "iId", "formId", "categoryId", "sequence", "totalPoint", "allowNA"},
            {"MstQuestion", "iId", "questionName", "help", "questionType", "questionTypeId", "minRange", "maxRange", "unit"},
            {"MstAnswer", "iId", "answerName", "answerValue", "accessID"},
            {"MstQueAnsDetail", "iId", "answerId", "sequence", "questionId"},
            {"MstFormDetail", "iId", "formId", "questionId", "categoryId", "subCategoryId", "sequence", "isRequired",
                    "showDiagnostic", "showCamera", "showComments", "showHelp", "showQuestion", "generateActionPlan",
                    "answerImageRequired", "answerIdForImage", "answerIdForAP", "allowNA"},
            {"MstLinkedQuestion", "iId", "parentQuestionId", "parentAnswerId", "questionId", "formId", "lSequence",
                    "isRequired", "showDiagnostic", "showCamera", "showComments", "showHelp", "totalPoint", "showQuestion",
                    "answerIdForImage", "answerImageRequired", "allowNA"},
            {"MstLinkedQuestionRule", "id", "parentQuestionId", "answerId", "formId", "priority", "answer"},
            {"MstChannel", "iId", "channelName", "sequence", "colorCode", "noteTypeId"},
            {"MstPermission", "iId", "permissionName"},
            {"MstPermissionGroup", "iId", "permissionGroupName"},
            {"MstPermissionGroupDetail", "iId", "permissionGroupId", "permissionId"},
            {"MstNotificationType", "notificationId", "appId", "notificationCode", "notificationName", "-", "-", "soundName"},
            {"MstEmpNotification", "iId", "empId", "notificationId"},
            {"MstActionStepType", "id", "name"},
            {"MstActionPlan", "id", "title", "description"},
            {"MstActionStep", "id", "actionStepTypeId", "title", "description"},
            {"MstActionPlanStep", "id", "actionPlanId", "actionStepId"},
            {"MstActionPlanQuestion", "id", "questionId", "actionPlanId"},
    };
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern RELATIVE = Pattern.compile("today([+-]\\d+)?((?:[ T].*)?)", Pattern.DOTALL);

    static class Upload {
        String name;
        String fileName;
        String contentType;
        byte[] bytes;
    }

    final String accessId;
    final JsonObject data;
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    final Map<String, JsonObject> devices = new HashMap<>();
    final Map<Integer, Upload> uploads = new HashMap<>();
    final List<JsonObject> mails = new ArrayList<>();
    final Audits audits;
    final Plans plans;
    private final List<JsonObject> syncRows = new ArrayList<>();
    private int nextUpload = 7001;
    /** Base URL of the request being handled; requests are handled one at a time. */
    String base = "";

    Company(String accessId, JsonObject data) {
        this.accessId = accessId;
        this.data = (JsonObject) relative(data);
        JsonObject seedTables = this.data.getAsJsonObject("tables");
        for (String[] cols : COLUMNS) {
            List<JsonObject> rows = new ArrayList<>();
            if (seedTables.has(cols[0])) {
                for (JsonElement e : seedTables.getAsJsonArray(cols[0])) {
                    JsonObject row = e.getAsJsonObject();
                    rows.add(row);
                    JsonObject sync = new JsonObject();
                    sync.addProperty("tableName", cols[0]);
                    sync.addProperty("action", "Insert");
                    for (int i = 1; i < cols.length; i++) {
                        String value = s(row, cols[i]);
                        if (value != null) {
                            sync.addProperty("col" + i, value);
                        }
                    }
                    syncRows.add(sync);
                }
            }
            tables.put(cols[0], rows);
        }
        for (String table : seedTables.keySet()) {
            if (!tables.containsKey(table)) {
                throw new IllegalArgumentException("data.json: the sync does not carry table " + table);
            }
        }
        audits = new Audits(this);
        plans = new Plans(this);
        for (JsonElement e : arr(this.data, "actionPlans")) {
            JsonObject p = e.getAsJsonObject();
            plans.save(p, s(p, "empId"), null);
        }
        for (JsonElement e : arr(this.data, "audits")) {
            JsonObject a = e.getAsJsonObject();
            audits.submit(a, null);
        }
    }

    /** Replaces seed strings "today", "today+N" or "today-N" (then " time" or "Ttime") with that date. */
    private static JsonElement relative(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                o.add(entry.getKey(), relative(entry.getValue()));
            }
            return o;
        } else if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                a.add(relative(item));
            }
            return a;
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (m.matches()) {
                LocalDate day = LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
                return new com.google.gson.JsonPrimitive(day + m.group(2));
            }
        }
        return e;
    }

    /** Sync rows after row number lastRowNum, ending with the high-water mark row. */
    JsonArray syncRows(int lastRowNum) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(lastRowNum, 0); i < syncRows.size(); i++) {
            out.add(syncRows.get(i));
        }
        JsonObject mark = new JsonObject();
        mark.addProperty("tableName", "LastSyncRecNumber");
        mark.addProperty("action", "Sync");
        mark.addProperty("col1", String.valueOf(syncRows.size()));
        out.add(mark);
        return out;
    }

    static String s(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Like s, but the text "null" and blanks the app sends for missing values count as missing. */
    static String v(JsonObject o, String key) {
        String value = s(o, key);
        return value == null || value.trim().isEmpty() || value.equals("null") ? null : value;
    }

    static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    static int num(String value, int fallback) {
        try {
            return value == null ? fallback : (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static String nowUtc() {
        return LocalDateTime.now(ZoneOffset.UTC).format(ISO);
    }

    /** "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or ISO text as "yyyy-MM-dd'T'HH:mm:ss"; null when it is none. */
    static String iso(String value) {
        if (value == null || value.length() < 10 || !value.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return null;
        }
        String time = value.length() >= 19 ? value.substring(11, 19) : "00:00:00";
        return value.substring(0, 10) + "T" + time;
    }

    List<JsonObject> rows(String table) {
        return tables.get(table);
    }

    List<JsonObject> rowsWhere(String table, String column, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows(table)) {
            if (value != null && value.equals(s(row, column))) {
                out.add(row);
            }
        }
        return out;
    }

    JsonObject row(String table, String column, String value) {
        List<JsonObject> found = rowsWhere(table, column, value);
        return found.isEmpty() ? null : found.get(0);
    }

    JsonObject user(String userName) {
        for (JsonElement e : arr(data, "users")) {
            if (s(e.getAsJsonObject(), "userName").equalsIgnoreCase(userName)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject userByEmp(String empId) {
        for (JsonElement e : arr(data, "users")) {
            if (s(e.getAsJsonObject(), "empId").equals(empId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject employee(String empId) {
        return row("MstEmployee", "iId", empId);
    }

    String empName(String empId) {
        JsonObject e = employee(empId);
        return e == null ? "Unknown employee " + empId : s(e, "firstName") + " " + s(e, "lastName");
    }

    String empTitle(String empId) {
        JsonObject e = employee(empId);
        return e == null ? "" : s(e, "title");
    }

    String imageUrl(String empId) {
        JsonObject pictures = data.getAsJsonObject("pictures");
        return pictures != null && pictures.has(empId) ? base + "img/" + accessId + "/" + empId + ".png" : null;
    }

    Set<String> locationsOf(String empId) {
        Set<String> out = new LinkedHashSet<>();
        for (JsonObject row : rowsWhere("MstEmpLocationAccess", "empId", empId)) {
            out.add(s(row, "locationId"));
        }
        return out;
    }

    JsonObject location(String id) {
        return row("MstLocation", "iId", id);
    }

    String formName(String formId) {
        JsonObject form = row("MstForm", "iId", formId);
        return form == null ? "Form " + formId : s(form, "formName");
    }

    JsonObject status(int id) {
        JsonObject row = row("MstAppStatus", "id", String.valueOf(id));
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("name", row == null ? "" : s(row, "name"));
        out.addProperty("color", row == null ? "#757575" : s(row, "color"));
        return out;
    }

    /** {id, url, contentType} of an upload, or null for an id this company never handed out. */
    JsonObject attachment(int id) {
        Upload upload = uploads.get(id);
        if (upload == null) {
            return null;
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("url", base + "media/" + accessId + "/" + id);
        out.addProperty("contentType", upload.contentType);
        return out;
    }

    int store(Upload upload) {
        uploads.put(nextUpload, upload);
        return nextUpload++;
    }
}
