/*
 * Stands in for the app's server, which cannot be had here: scheduled audits (lists, counts, start,
 * assign, pick up, discard), submitted audits (report list, details for editing, PDF report).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Company.arr;
import static stubserver.Company.iso;
import static stubserver.Company.num;
import static stubserver.Company.s;
import static stubserver.Company.v;

class Audits {
    static class Audit {
        int id;
        JsonObject body;
        String empId;
        String submittedAt;
        String scheduleId;
        String reviewAuditId;
    }

    private final Company c;
    final List<JsonObject> schedules = new ArrayList<>();
    final Map<Integer, Audit> audits = new LinkedHashMap<>();
    final Map<String, byte[]> reports = new HashMap<>();
    private int nextAudit = 8001;

    Audits(Company c) {
        this.c = c;
        for (JsonElement e : arr(c.data, "scheduledAudits")) {
            schedules.add(e.getAsJsonObject());
        }
    }

    private JsonObject schedule(String id) {
        for (JsonObject sch : schedules) {
            if (s(sch, "id").equals(id)) {
                return sch;
            }
        }
        throw new StubServer.ApiError(404, "not_found", "Scheduled audit " + id + " was not found.");
    }

    private boolean inList(JsonObject sch, String list, int flag, String me, String day) {
        int status = num(s(sch, "statusId"), 2);
        if ((status != 1 && status != 2) || (day != null && s(sch, "endDate").compareTo(day) < 0)) {
            return false;
        }
        boolean validation = v(sch, "reviewAuditId") != null;
        String emp = s(sch, "empId");
        boolean mine = me.equals(emp);
        boolean managed = emp != null && c.employee(emp) != null && me.equals(s(c.employee(emp), "managerId"));
        boolean myLocation = c.locationsOf(me).contains(s(sch, "locationId"));
        switch (list) {
            case "myaudits":
                return !validation && mine;
            case "teamaudits":
                return !validation && !mine && (flag == 2 ? managed : myLocation);
            case "validationaudits":
                return validation && (flag == 1 ? mine : !mine && (managed || myLocation));
        }
        return false;
    }

    private JsonObject empInfo(String empId, int trnId, String auditId) {
        JsonObject o = new JsonObject();
        o.addProperty("trnId", trnId);
        o.addProperty("id", num(empId, 0));
        o.addProperty("name", c.empName(empId));
        o.addProperty("title", c.empTitle(empId));
        o.addProperty("imageUrl", c.imageUrl(empId));
        o.addProperty("auditId", auditId);
        return o;
    }

    /** GET api/auditschedule/{myAudits|teamAudits|validationAudits}?flag=&startDate= */
    JsonObject scheduleList(String list, int flag, String me, String day) {
        int menuType = list.equals("myaudits") ? 1 : list.equals("teamaudits") ? (flag == 2 ? 4 : 3) : (flag == 1 ? 5 : 6);
        JsonArray out = new JsonArray();
        for (JsonObject sch : schedules) {
            if (!inList(sch, list, flag, me, day)) {
                continue;
            }
            String id = s(sch, "id");
            String emp = s(sch, "empId");
            JsonObject o = new JsonObject();
            for (String key : Arrays.asList("id", "formId", "scheduleName", "locationId", "empId", "isLocationAudit",
                    "startedDateTime", "auditId", "startDate", "endDate", "reviewAuditId", "selfAssessmentMessage", "frequency")) {
                o.addProperty(key, s(sch, key));
            }
            o.addProperty("formName", c.formName(s(sch, "formId")));
            o.addProperty("empName", emp == null ? null : c.empName(emp));
            o.addProperty("scheduleStartTime", s(sch, "startDate") + "T00:00:00");
            o.addProperty("scheduleEndTime", s(sch, "endDate") + "T23:59:59");
            o.addProperty("statusId", num(s(sch, "statusId"), 2));
            o.addProperty("lastSeqNo", "0");
            o.addProperty("auditMenuType", menuType);
            if (emp != null) {
                o.add("assignedTo", empInfo(emp, num(id, 0), id));
            }
            Audit reviewed = v(sch, "reviewAuditId") == null ? null : audits.get(num(s(sch, "reviewAuditId"), 0));
            if (reviewed != null) {
                o.add("submittedBy", empInfo(reviewed.empId, reviewed.id, String.valueOf(reviewed.id)));
                o.addProperty("submittedOn", reviewed.submittedAt);
            }
            o.addProperty("selfAssessment", "true".equals(s(sch, "selfAssessment")));
            for (String key : Arrays.asList("allowAssign", "allowSelfAssign", "allowDiscard")) {
                o.addProperty(key, !"false".equals(s(sch, key)));
            }
            out.add(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("lastSeqNo", "0");
        res.add("audits", out);
        return res;
    }

    /** GET api/audit/schedulecount: the sizes of the five scheduled lists. */
    JsonObject counts(String me, String day) {
        JsonObject o = new JsonObject();
        o.addProperty("myAuditCount", count("myaudits", 0, me, day));
        o.addProperty("validationAuditMyCount", count("validationaudits", 1, me, day));
        o.addProperty("validationAuditTeamCount", count("validationaudits", 2, me, day));
        o.addProperty("teamAuditUserCount", count("teamaudits", 2, me, day));
        o.addProperty("teamAuditLocationCount", count("teamaudits", 3, me, day));
        return o;
    }

    private int count(String list, int flag, String me, String day) {
        int n = 0;
        for (JsonObject sch : schedules) {
            n += inList(sch, list, flag, me, day) ? 1 : 0;
        }
        return n;
    }

    /** POST api/auditschedule/{id}/startaudit */
    JsonObject startAudit(String id, String me) {
        JsonObject sch = schedule(id);
        if (num(s(sch, "statusId"), 2) == 3) {
            throw new StubServer.ApiError(409, "already_submitted", "This audit has already been submitted.");
        }
        JsonObject res = new JsonObject();
        JsonObject start = new JsonObject();
        String startedBy = s(sch, "startedBy");
        boolean free = num(s(sch, "statusId"), 2) != 1 || startedBy == null || startedBy.equals(me);
        if (free) {
            sch.addProperty("statusId", 1);
            sch.addProperty("startedBy", me);
            if (s(sch, "startedDateTime") == null) {
                sch.addProperty("startedDateTime", Company.nowUtc());
            }
        }
        start.addProperty("empId", s(sch, "startedBy"));
        start.addProperty("empName", c.empName(s(sch, "startedBy")));
        start.addProperty("startedDateTime", s(sch, "startedDateTime"));
        res.addProperty("status", free);
        res.add("auditStart", start);
        return res;
    }

    /** GET api/auditSchedule/advancePermissionEmp?locationId= */
    JsonArray assignees(String locationId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr(c.data, "advanceAuditEmployees")) {
            String emp = e.getAsString();
            if (c.employee(emp) != null && c.locationsOf(emp).contains(locationId)) {
                JsonObject o = new JsonObject();
                o.addProperty("id", emp);
                o.addProperty("empId", emp);
                o.addProperty("empName", c.empName(emp));
                o.addProperty("empTitle", c.empTitle(emp));
                o.addProperty("imageUrl", c.imageUrl(emp));
                o.addProperty("status", 1);
                out.add(o);
            }
        }
        return out;
    }

    /** POST api/auditschedule/updateAuditStatus: 1 assign, 2 pick up, 3 discard (a started audit goes back to pending). */
    JsonObject updateStatus(JsonObject req, String me) {
        JsonObject sch = schedule(String.valueOf(s(req, "formScheduleId")));
        String action = s(req, "actionTypeId");
        String emp = v(req, "employeeId");
        if ("1".equals(action) || "2".equals(action)) {
            String to = emp != null ? emp : me;
            if (c.employee(to) == null) {
                throw new StubServer.ApiError(400, "invalid_request", "Employee " + to + " was not found.");
            }
            sch.addProperty("empId", to);
        } else if (!"3".equals(action)) {
            throw new StubServer.ApiError(400, "invalid_request", "Unknown action type " + action + ".");
        }
        if ("3".equals(action) && num(s(sch, "statusId"), 2) == 2) {
            // A discarded pending audit is withdrawn: no list or count holds status 4.
            sch.addProperty("statusId", 4);
        } else if (!"2".equals(action)) {
            sch.addProperty("statusId", 2);
            sch.remove("startedBy");
            sch.remove("startedDateTime");
        }
        JsonObject res = new JsonObject();
        res.addProperty("formScheduleId", s(sch, "id"));
        res.addProperty("status", true);
        res.addProperty("message", "1".equals(action) ? "Audit assigned to " + c.empName(emp)
                : "2".equals(action) ? "Audit picked up" : "Audit discarded");
        return res;
    }

    /** POST api/audit/audit or api/audit/auditForm; also loads the seeded audits. */
    JsonObject submit(JsonObject body, String me) {
        if (c.row("MstForm", "iId", s(body, "formId")) == null || c.location(s(body, "locationId")) == null) {
            throw new StubServer.ApiError(400, "invalid_request", "Unknown form or location.");
        }
        Audit a = audits.get(num(v(body, "trnFormId"), -1));
        if (a != null) {
            if (!editable(a)) {
                throw new StubServer.ApiError(400, "edit_expired", "This audit can no longer be edited.");
            }
        } else {
            a = new Audit();
            a.id = nextAudit++;
            a.submittedAt = me == null ? iso(s(body, "auditEndTime")) : Company.nowUtc();
            a.scheduleId = v(body, "scheduleFormId");
            audits.put(a.id, a);
        }
        a.body = body;
        a.empId = v(body, "auditedUserID") != null ? v(body, "auditedUserID") : me;
        if (a.scheduleId != null) {
            for (JsonObject sch : schedules) {
                if (s(sch, "id").equals(a.scheduleId)) {
                    sch.addProperty("statusId", 3);
                    sch.addProperty("auditId", String.valueOf(a.id));
                    a.reviewAuditId = v(sch, "reviewAuditId");
                }
            }
        }
        for (JsonElement e : arr(body, "trnPlans")) {
            c.plans.save(e.getAsJsonObject(), a.empId, String.valueOf(a.id));
        }
        JsonObject res = new JsonObject();
        res.addProperty("auditId", a.id);
        res.addProperty("status", true);
        res.addProperty("message", "Audit submitted successfully");
        return res;
    }

    private LocalDateTime submitted(Audit a) {
        return LocalDateTime.parse(a.submittedAt, Company.ISO);
    }

    private boolean editable(Audit a) {
        int hours = num(s(c.data.getAsJsonObject("settings"), "auditEditHours"), 48);
        return LocalDateTime.now(ZoneOffset.UTC).isBefore(submitted(a).plusHours(hours));
    }

    Audit audit(int id) {
        Audit a = audits.get(id);
        if (a == null) {
            throw new StubServer.ApiError(404, "not_found", "Audit " + id + " was not found.");
        }
        return a;
    }

    /** GET api/audit/details/{id}: the stored audit in the shape the form screen reads back. */
    JsonObject details(int id) {
        Audit a = audit(id);
        JsonObject o = new JsonObject();
        o.addProperty("auditId", String.valueOf(a.id));
        o.addProperty("auditName", s(a.body, "auditName"));
        o.addProperty("formId", s(a.body, "formId"));
        o.addProperty("locationId", s(a.body, "locationId"));
        o.addProperty("scheduleFormId", a.scheduleId == null ? "" : a.scheduleId);
        o.addProperty("auditedUserID", a.empId);
        o.addProperty("comments", s(a.body, "comments"));
        for (String key : Arrays.asList("lastAccessTime", "auditStartTime", "auditEndTime")) {
            o.addProperty(key, iso(s(a.body, key)));
        }
        JsonArray details = new JsonArray();
        for (JsonElement e : arr(a.body, "trnFormDetails")) {
            details.add(detail(a, e.getAsJsonObject(), "questionId"));
        }
        o.add("formDetails", details);
        return o;
    }

    private JsonObject detail(Audit a, JsonObject q, String idKey) {
        JsonObject o = new JsonObject();
        o.addProperty(idKey, s(q, idKey));
        o.addProperty("categoryID", s(q, "categoryID"));
        o.addProperty("questionTypeId", num(s(q, "questionTypeId"), 0));
        o.add("answers", q.has("answers") && q.get("answers").isJsonArray() ? q.get("answers") : new JsonArray());
        o.addProperty("comments", s(q, "comments"));
        o.addProperty("isNA", "true".equals(s(q, "isNA")));
        o.addProperty("recordedByDevice", "true".equals(s(q, "recordedByDevice")));
        o.addProperty("unit", s(q, "unit"));
        JsonArray images = new JsonArray();
        for (JsonElement id : arr(q, "attachments")) {
            JsonObject att = c.attachment(num(id.getAsString(), 0));
            if (att != null) {
                images.add(att);
            }
        }
        o.add("trnFormImage", images);
        if (idKey.equals("questionId")) {
            Plans.Plan plan = c.plans.forQuestion(String.valueOf(a.id), s(q, "questionId"));
            o.add("trnPlan", plan == null ? null : c.plans.trnPlan(plan));
        }
        JsonArray linked = new JsonArray();
        for (JsonElement e : arr(q, "linkedQuestions")) {
            linked.add(detail(a, e.getAsJsonObject(), "linkedQuestionId"));
        }
        o.add("formLinkedQuestion", linked);
        return o;
    }

    /** GET api/audit/auditlist: submitted audits at the user's locations, validations nested in their audit. */
    JsonObject reportList(Map<String, String> q, String me) {
        List<Audit> found = new ArrayList<>();
        for (Audit a : audits.values()) {
            if (a.reviewAuditId == null && (a.empId.equals(me) || c.locationsOf(me).contains(s(a.body, "locationId")))
                    && matches(a, q)) {
                found.add(0, a);
            }
        }
        int page = Math.max(num(q.get("pageNo"), 1), 1);
        int size = Math.max(num(q.get("pageSize"), 30), 1);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            Audit a = found.get(i);
            JsonObject o = reportItem(a, me);
            Audit validation = validationOf(a);
            if (validation != null) {
                o.addProperty("defaultValidation", true);
                o.add("secondaryAudit", secondary("View validation audit", "#6A1B9A"));
                JsonObject nested = reportItem(validation, me);
                nested.add("secondaryAudit", secondary("View original audit", "#1565C0"));
                o.add("validationAudit", nested);
            }
            list.add(o);
        }
        JsonObject res = new JsonObject();
        res.addProperty("hasMoreData", found.size() > page * size);
        res.add("auditReportList", list);
        return res;
    }

    Audit validationOf(Audit a) {
        Audit found = null;
        for (Audit other : audits.values()) {
            if (String.valueOf(a.id).equals(other.reviewAuditId)) {
                found = other;
            }
        }
        return found;
    }

    private static JsonObject secondary(String label, String color) {
        JsonObject o = new JsonObject();
        o.addProperty("show", true);
        o.addProperty("label", label);
        o.addProperty("color", color);
        return o;
    }

    private boolean matches(Audit a, Map<String, String> q) {
        String day = iso(s(a.body, "auditEndTime"));
        if (q.get("startDate") != null && (day == null || day.substring(0, 10).compareTo(q.get("startDate")) < 0)
                || q.get("endDate") != null && (day == null || day.substring(0, 10).compareTo(q.get("endDate")) > 0)) {
            return false;
        }
        String search = q.get("searchBy");
        if (search != null && !(s(a.body, "auditName") + " " + c.formName(s(a.body, "formId")) + " "
                + locationName(a) + " " + c.empName(a.empId)).toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
            return false;
        }
        if (!inIds(q.get("formIds"), s(a.body, "formId")) || !inIds(q.get("locationIds"), s(a.body, "locationId"))
                || !inIds(q.get("employeeIds"), a.empId) || !inIds(q.get("auditType"), a.scheduleId != null ? "1" : "2")) {
            return false;
        }
        String[] duration = q.get("duration") == null ? null : q.get("duration").split(",");
        if (duration != null && duration.length == 2) {
            int minutes = elapsedSeconds(a) / 60;
            int limit = num(duration[0], 0);
            int cmp = num(duration[1], -1);
            if (cmp < 0 ? minutes > limit : cmp > 0 ? minutes < limit : minutes != limit) {
                return false;
            }
        }
        String[] completion = q.get("completionTime") == null ? null : q.get("completionTime").split(",");
        if (completion != null && completion.length == 2 && day != null) {
            String time = day.substring(11, 16);
            return num(completion[1], 1) < 0 ? time.compareTo(completion[0]) < 0 : time.compareTo(completion[0]) > 0;
        }
        return true;
    }

    static boolean inIds(String list, String id) {
        return list == null || list.isEmpty() || Arrays.asList(list.split(",")).contains(id);
    }

    String locationName(Audit a) {
        JsonObject loc = c.location(s(a.body, "locationId"));
        return loc == null ? "" : s(loc, "locationName");
    }

    int elapsedSeconds(Audit a) {
        String start = iso(s(a.body, "auditStartTime"));
        String end = iso(s(a.body, "auditEndTime"));
        if (start == null || end == null) {
            return 0;
        }
        return (int) Duration.between(LocalDateTime.parse(start, Company.ISO), LocalDateTime.parse(end, Company.ISO)).getSeconds();
    }

    private JsonObject reportItem(Audit a, String me) {
        JsonObject o = new JsonObject();
        JsonObject loc = c.location(s(a.body, "locationId"));
        o.addProperty("auditId", String.valueOf(a.id));
        o.addProperty("formScheduleId", a.scheduleId == null ? "" : a.scheduleId);
        o.addProperty("auditName", s(a.body, "auditName"));
        o.addProperty("formName", c.formName(s(a.body, "formId")));
        o.addProperty("formId", s(a.body, "formId"));
        o.addProperty("auditedBy", c.empName(a.empId));
        o.addProperty("locationId", s(a.body, "locationId"));
        o.addProperty("locationName", locationName(a));
        for (String key : Arrays.asList("auditStartTime", "auditEndTime", "lastAccessTime")) {
            o.addProperty(key, iso(s(a.body, key)));
        }
        int hours = num(s(c.data.getAsJsonObject("settings"), "auditEditHours"), 48);
        o.addProperty("updateExpiryTime", submitted(a).plusHours(hours).format(Company.ISO));
        o.addProperty("pcNumber", loc == null || s(loc, "pcNumber") == null ? "" : s(loc, "pcNumber"));
        o.addProperty("comments", s(a.body, "comments") == null ? "" : s(a.body, "comments"));
        o.addProperty("empId", a.empId);
        int seconds = elapsedSeconds(a);
        int threshold = num(s(c.data.getAsJsonObject("settings"), "thresholdMinute"), 30);
        JsonObject duration = new JsonObject();
        duration.addProperty("time", seconds >= 3600 ? (seconds / 3600) + " h " + (seconds % 3600 / 60) + " min" : (seconds / 60) + " min");
        duration.addProperty("color", seconds > threshold * 60 ? "#C62828" : "#333333");
        o.add("duration", duration);
        o.add("score", score(a));
        o.addProperty("elapsedSeconds", seconds);
        o.addProperty("thresholdMinute", threshold);
        o.addProperty("allowEdit", a.empId.equals(me));
        int total = 0;
        int closed = 0;
        for (Plans.Plan p : c.plans.plans.values()) {
            if (String.valueOf(a.id).equals(p.auditId)) {
                total++;
                closed += p.closed ? 1 : 0;
            }
        }
        o.addProperty("totalActionPlan", total);
        o.addProperty("completedActionPlan", closed);
        o.addProperty("reviewAuditId", a.reviewAuditId);
        JsonObject status = new JsonObject();
        status.addProperty("status", a.reviewAuditId != null ? "Validation" : validationOf(a) != null ? "Validated" : "Submitted");
        status.addProperty("validation", a.reviewAuditId != null);
        status.addProperty("color", a.reviewAuditId != null ? "#6A1B9A" : "#1565C0");
        o.add("auditStatus", status);
        o.addProperty("defaultValidation", false);
        return o;
    }

    /** Percentage of the answer points scored on the scored question types, or -1 when none is scored. */
    double percent(Audit a) {
        double[] sum = new double[2];
        for (JsonElement e : arr(a.body, "trnFormDetails")) {
            addPoints(e.getAsJsonObject(), sum, "questionId");
        }
        return sum[1] > 0 ? Math.round(100 * sum[0] / sum[1]) : -1;
    }

    private void addPoints(JsonObject q, double[] sum, String idKey) {
        int type = num(s(q, "questionTypeId"), 0);
        JsonArray answers = arr(q, "answers");
        if (Arrays.asList(1, 2, 3, 5, 12).contains(type) && !"true".equals(s(q, "isNA")) && answers.size() > 0) {
            double max = 0;
            for (JsonObject link : c.rowsWhere("MstQueAnsDetail", "questionId", s(q, idKey))) {
                max = Math.max(max, num(s(c.row("MstAnswer", "iId", s(link, "answerId")), "answerValue"), 0));
            }
            JsonObject chosen = c.row("MstAnswer", "iId", s(answers.get(0).getAsJsonObject(), "answerId"));
            if (max > 0 && chosen != null) {
                sum[0] += num(s(chosen, "answerValue"), 0);
                sum[1] += max;
            }
        }
        for (JsonElement e : arr(q, "linkedQuestions")) {
            addPoints(e.getAsJsonObject(), sum, "linkedQuestionId");
        }
    }

    private JsonObject score(Audit a) {
        double current = percent(a);
        if (current < 0) {
            return null;
        }
        double total = 0;
        int n = 0;
        for (Audit other : audits.values()) {
            if (other.id < a.id && other.reviewAuditId == null && s(other.body, "formId").equals(s(a.body, "formId"))
                    && s(other.body, "locationId").equals(s(a.body, "locationId")) && percent(other) >= 0) {
                total += percent(other);
                n++;
            }
        }
        JsonObject o = new JsonObject();
        JsonObject trend = new JsonObject();
        o.addProperty("current", (int) current + "%");
        String color = current >= 80 ? "#2E7D32" : current >= 50 ? "#F57C00" : "#C62828";
        if (n > 0) {
            long diff = Math.round(current - total / n);
            o.addProperty("previousAvg", Math.round(total / n) + "%");
            o.addProperty("variance", (diff > 0 ? "+" : "") + diff + "%");
            trend.addProperty("state", Long.signum(diff));
            trend.addProperty("color", diff > 0 ? "#2E7D32" : diff < 0 ? "#C62828" : "#757575");
        } else {
            o.addProperty("previousAvg", "-");
            o.addProperty("variance", "-");
            trend.addProperty("state", 0);
            trend.addProperty("color", "#757575");
        }
        o.add("trend", trend);
        o.addProperty("color", color);
        return o;
    }

    /** GET api/audit/report: writes the PDF of the stored audit (or of its validation: the app sends the validation's own id) and answers its URL. */
    JsonObject report(int id, boolean validation) {
        Audit a = audit(id);
        Audit target = validation && a.reviewAuditId == null ? validationOf(a) : a;
        if (target == null) {
            throw new StubServer.ApiError(404, "not_found", "Audit " + id + " has no validation.");
        }
        String name = "report-" + target.id + ".pdf";
        reports.put(name, ReportPdf.write(c, target));
        JsonObject o = new JsonObject();
        o.addProperty("reportUrl", c.base + "files/" + c.accessId + "/" + name);
        o.addProperty("auditName", s(target.body, "auditName"));
        return o;
    }
}
