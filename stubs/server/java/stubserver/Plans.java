/*
 * Stands in for the app's server, which cannot be had here: action plans, their steps and the
 * step assignments, comments on plans and on assignments, closing plans and assignments.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Company.arr;
import static stubserver.Company.iso;
import static stubserver.Company.num;
import static stubserver.Company.s;
import static stubserver.Company.v;

class Plans {
    static final int PLAN_OPEN = 1, PLAN_IN_PROGRESS = 2, PLAN_CLOSED = 3, STEP_OPEN = 4, STEP_CLOSED = 5;

    static class Plan {
        int id;
        String auditId, planTypeId, locationId, createdBy, resUser, mstActionPlanId, actionItem, desc, catId, relQuestionId;
        String createdDate, dueDate, completedDate, completedBy, lastModified;
        boolean closed;
        List<Step> steps = new ArrayList<>();
        List<Integer> attachmentIds = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
    }

    static class Step {
        int id;
        Plan plan;
        String actionStepId, actionStepTypeId, title, description, dueDate;
        List<Assign> users = new ArrayList<>();
    }

    static class Assign {
        int id;
        Step step;
        String empId, completedOn;
        int status = STEP_OPEN;
        List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        String empId, date, comment;
        int mediaId;
    }

    private final Company c;
    final Map<Integer, Plan> plans = new LinkedHashMap<>();
    private int nextPlan = 501, nextStep = 701, nextAssign = 901;

    Plans(Company c) {
        this.c = c;
    }

    /** POST api/audit/auditplan (auditId null) or one of an audit's trnPlans: creates or edits a plan. */
    Plan save(JsonObject req, String me, String auditId) {
        int id = num(v(req, "id"), 0);
        Plan p = plans.get(id);
        if (auditId == null && id != 0 && p == null) {
            throw new StubServer.ApiError(404, "not_found", "Action plan " + id + " was not found.");
        }
        if (p != null && auditId != null && !auditId.equals(p.auditId)) {
            p = null;
        }
        if (v(req, "actionItem") == null) {
            throw new StubServer.ApiError(400, "invalid_request", "The action plan needs a title.");
        }
        if (p == null) {
            p = new Plan();
            p.id = nextPlan++;
            p.auditId = auditId;
            p.planTypeId = v(req, "planTypeId") != null ? v(req, "planTypeId") : auditId == null ? "1" : "2";
            p.createdBy = v(req, "empId") != null ? v(req, "empId") : me;
            p.createdDate = Company.nowUtc();
            plans.put(p.id, p);
        } else if (p.closed) {
            throw new StubServer.ApiError(400, "invalid_request", "A closed action plan cannot be edited.");
        }
        p.locationId = v(req, "locationID") != null ? v(req, "locationID") : v(req, "locationId");
        p.resUser = v(req, "resUserID");
        p.mstActionPlanId = v(req, "mstActionPlanId");
        p.actionItem = v(req, "actionItem");
        p.desc = v(req, "desc");
        p.catId = v(req, "catID");
        p.relQuestionId = v(req, "relQuestionID");
        p.dueDate = iso(v(req, "dueDate"));
        p.lastModified = Company.nowUtc();
        p.attachmentIds.clear();
        for (JsonElement e : arr(req, "attachmentIds")) {
            if (num(e.getAsString(), 0) != 0) {
                p.attachmentIds.add(num(e.getAsString(), 0));
            }
        }
        List<Step> steps = new ArrayList<>();
        for (JsonElement e : arr(req, "steps")) {
            JsonObject js = e.getAsJsonObject();
            Step st = null;
            for (Step old : p.steps) {
                st = old.id == num(v(js, "id"), 0) ? old : st;
            }
            if (st == null) {
                st = new Step();
                st.id = nextStep++;
                st.plan = p;
            }
            st.actionStepId = v(js, "actionStepId");
            st.actionStepTypeId = v(js, "actionStepTypeId");
            st.title = v(js, "title");
            st.description = v(js, "description");
            st.dueDate = iso(v(js, "dueDate"));
            List<Assign> users = new ArrayList<>();
            for (JsonElement u : arr(js, "users")) {
                String emp = v(u.getAsJsonObject(), "empId");
                Assign as = null;
                for (Assign old : st.users) {
                    as = old.id == num(v(u.getAsJsonObject(), "id"), 0) || old.empId.equals(emp) ? old : as;
                }
                if (as == null && emp != null) {
                    as = new Assign();
                    as.id = nextAssign++;
                    as.step = st;
                    as.empId = emp;
                }
                if (as != null) {
                    users.add(as);
                }
            }
            st.users = users;
            steps.add(st);
        }
        p.steps = steps;
        return p;
    }

    Plan plan(int id) {
        Plan p = plans.get(id);
        if (p == null) {
            throw new StubServer.ApiError(404, "not_found", "Action plan " + id + " was not found.");
        }
        return p;
    }

    Plan forQuestion(String auditId, String questionId) {
        for (Plan p : plans.values()) {
            if (auditId.equals(p.auditId) && questionId != null && questionId.equals(p.relQuestionId)) {
                return p;
            }
        }
        return null;
    }

    int status(Plan p) {
        if (p.closed) {
            return PLAN_CLOSED;
        }
        for (Step st : p.steps) {
            for (Assign as : st.users) {
                if (as.status == STEP_CLOSED) {
                    return PLAN_IN_PROGRESS;
                }
            }
        }
        return PLAN_OPEN;
    }

    private static boolean done(Step st) {
        for (Assign as : st.users) {
            if (as.status != STEP_CLOSED) {
                return false;
            }
        }
        return !st.users.isEmpty();
    }

    private JsonObject emp(String empId) {
        JsonObject o = new JsonObject();
        o.addProperty("id", empId);
        o.addProperty("name", empId == null ? "" : c.empName(empId));
        o.addProperty("title", empId == null ? "" : c.empTitle(empId));
        o.addProperty("imageUrl", empId == null ? null : c.imageUrl(empId));
        return o;
    }

    private JsonArray attachments(List<Integer> ids) {
        JsonArray out = new JsonArray();
        for (int id : ids) {
            JsonObject att = c.attachment(id);
            if (att != null) {
                out.add(att);
            }
        }
        return out;
    }

    private String locationAbbr(Plan p) {
        JsonObject loc = c.location(p.locationId);
        return loc == null ? "" : s(loc, "locationAbbr");
    }

    JsonObject planJson(Plan p, String me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("auditId", p.auditId);
        o.addProperty("planTypeId", p.planTypeId);
        o.addProperty("allowEdit", !p.closed && me.equals(p.createdBy));
        o.addProperty("allowDelete", me.equals(p.createdBy));
        o.addProperty("allowClose", !p.closed && (me.equals(p.createdBy) || me.equals(p.resUser)));
        JsonObject loc = new JsonObject();
        loc.addProperty("id", p.locationId);
        loc.addProperty("locationAbbr", locationAbbr(p));
        o.add("location", loc);
        o.add("createdByEmp", emp(p.createdBy));
        o.add("resEmp", emp(p.resUser));
        o.addProperty("actionItem", p.actionItem);
        o.addProperty("desc", p.desc);
        JsonObject cat = c.row("MstCategory", "iId", p.catId);
        o.addProperty("categoryName", cat == null ? null : s(cat, "categoryName"));
        o.addProperty("catID", p.catId);
        o.addProperty("relQuestionID", p.relQuestionId);
        o.addProperty("createdDate", p.createdDate);
        o.addProperty("dueDate", p.dueDate);
        o.addProperty("completedDate", p.completedDate);
        o.addProperty("lastModified", p.lastModified);
        o.add("status", c.status(status(p)));
        int done = 0;
        JsonArray steps = new JsonArray();
        for (Step st : p.steps) {
            done += done(st) ? 1 : 0;
            steps.add(stepJson(st));
        }
        o.addProperty("totalActionStep", p.steps.size());
        o.addProperty("completedActionStep", done);
        o.addProperty("progress", p.steps.isEmpty() ? 0.0 : 100.0 * done / p.steps.size());
        o.addProperty("noteCount", p.comments.size());
        o.add("steps", steps);
        o.add("attachments", attachments(p.attachmentIds));
        return o;
    }

    JsonObject stepJson(Step st) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(st.id));
        o.addProperty("actionStepId", st.actionStepId);
        o.addProperty("actionStepTypeId", st.actionStepTypeId);
        o.addProperty("title", st.title);
        o.addProperty("description", st.description);
        o.addProperty("dueDate", st.dueDate);
        int closed = 0;
        JsonArray users = new JsonArray();
        for (Assign as : st.users) {
            closed += as.status == STEP_CLOSED ? 1 : 0;
            JsonObject u = new JsonObject();
            u.addProperty("id", String.valueOf(as.id));
            u.addProperty("empId", as.empId);
            u.addProperty("empName", c.empName(as.empId));
            u.addProperty("empTitle", c.empTitle(as.empId));
            u.addProperty("imageUrl", c.imageUrl(as.empId));
            u.addProperty("completedOn", as.completedOn);
            u.add("status", c.status(as.status));
            users.add(u);
        }
        o.addProperty("progress", st.users.isEmpty() ? 0.0 : 100.0 * closed / st.users.size());
        o.add("users", users);
        return o;
    }

    /** The plan of an audit question in the shape of the audit details (trnPlan). */
    JsonObject trnPlan(Plan p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("mstActionPlanId", p.mstActionPlanId);
        o.addProperty("auditId", p.auditId);
        o.addProperty("planTypeId", p.planTypeId);
        o.addProperty("accessID", c.accessId);
        o.addProperty("locationId", p.locationId);
        o.addProperty("createdByID", p.createdBy);
        o.addProperty("resUserID", p.resUser);
        o.addProperty("actionItem", p.actionItem);
        o.addProperty("desc", p.desc);
        o.addProperty("createdDate", p.createdDate);
        o.addProperty("dueDate", p.dueDate);
        o.addProperty("lastModified", p.lastModified);
        o.addProperty("completedDate", p.completedDate);
        o.addProperty("completedBy", p.completedBy);
        o.addProperty("status", status(p));
        o.addProperty("relQuestionID", p.relQuestionId);
        o.addProperty("catID", p.catId);
        JsonArray steps = new JsonArray();
        for (Step st : p.steps) {
            steps.add(stepJson(st));
        }
        o.add("steps", steps);
        o.add("attachments", attachments(p.attachmentIds));
        return o;
    }

    /** GET api/plan/search */
    JsonObject search(Map<String, String> q, String me) {
        boolean inbox = "true".equals(q.get("myInbox"));
        List<Plan> found = new ArrayList<>();
        for (Plan p : plans.values()) {
            boolean visible = q.get("auditId") != null || (inbox ? me.equals(p.resUser) || me.equals(p.createdBy)
                    : me.equals(p.resUser) || me.equals(p.createdBy) || c.locationsOf(me).contains(p.locationId));
            Audits.Audit audit = p.auditId == null ? null : c.audits.audits.get(num(p.auditId, 0));
            String day = p.createdDate.substring(0, 10);
            String search = q.get("searchBy") == null ? null : q.get("searchBy").toLowerCase(Locale.ROOT);
            if (visible && (q.get("auditId") == null || q.get("auditId").equals(p.auditId))
                    && (q.get("startDate") == null || day.compareTo(q.get("startDate")) >= 0)
                    && (q.get("endDate") == null || day.compareTo(q.get("endDate")) <= 0)
                    && (search == null || (p.actionItem + " " + p.desc + " " + locationAbbr(p)).toLowerCase(Locale.ROOT).contains(search))
                    && (q.get("formIds") == null || audit != null && Audits.inIds(q.get("formIds"), s(audit.body, "formId")))
                    && Audits.inIds(q.get("locationIds"), p.locationId) && Audits.inIds(q.get("creatorEmpIds"), p.createdBy)
                    && Audits.inIds(q.get("resEmpIds"), p.resUser) && Audits.inIds(q.get("status"), String.valueOf(status(p)))) {
                found.add(0, p);
            }
        }
        int page = Math.max(num(q.get("pageNo"), 1), 1);
        int size = Math.max(num(q.get("pageSize"), 30), 1);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            list.add(planJson(found.get(i), me));
        }
        JsonObject o = new JsonObject();
        o.add("inboxList", list);
        o.addProperty("hasMoreData", found.size() > page * size);
        return o;
    }

    /** DELETE api/plan/{id} */
    void delete(int id, String me) {
        Plan p = plan(id);
        if (!me.equals(p.createdBy)) {
            throw new StubServer.ApiError(403, "forbidden", "Only the creator can delete this action plan.");
        }
        plans.remove(id);
    }

    private Comment comment(String me, JsonObject req) {
        if (v(req, "comment") == null) {
            throw new StubServer.ApiError(400, "invalid_request", "Please enter a comment.");
        }
        Comment cm = new Comment();
        cm.empId = me;
        cm.date = Company.nowUtc();
        cm.comment = s(req, "comment");
        cm.mediaId = num(v(req, "mediaId"), 0);
        return cm;
    }

    /** POST api/plan/closeplan */
    void close(JsonObject req, String me) {
        Plan p = plan(num(s(req, "id"), 0));
        if (p.closed) {
            throw new StubServer.ApiError(400, "invalid_request", "This action plan is already closed.");
        }
        p.comments.add(comment(me, req));
        p.closed = true;
        p.completedDate = Company.nowUtc();
        p.completedBy = me;
        p.lastModified = p.completedDate;
    }

    /** POST api/plan/comment */
    void addComment(JsonObject req, String me) {
        plan(num(s(req, "id"), 0)).comments.add(comment(me, req));
    }

    JsonArray comments(List<Comment> list) {
        JsonArray out = new JsonArray();
        for (Comment cm : list) {
            JsonObject o = new JsonObject();
            JsonObject e = emp(cm.empId);
            e.remove("id");
            o.add("employee", e);
            o.addProperty("date", cm.date);
            o.addProperty("comment", cm.comment);
            JsonArray att = new JsonArray();
            if (c.attachment(cm.mediaId) != null) {
                att.add(c.attachment(cm.mediaId));
            }
            o.add("attachments", att);
            out.add(o);
        }
        return out;
    }

    Assign assign(int id) {
        for (Plan p : plans.values()) {
            for (Step st : p.steps) {
                for (Assign as : st.users) {
                    if (as.id == id) {
                        return as;
                    }
                }
            }
        }
        throw new StubServer.ApiError(404, "not_found", "Action step " + id + " was not found.");
    }

    Step step(int id) {
        for (Plan p : plans.values()) {
            for (Step st : p.steps) {
                if (st.id == id) {
                    return st;
                }
            }
        }
        throw new StubServer.ApiError(404, "not_found", "Action step " + id + " was not found.");
    }

    /** GET api/actionStep/search: the user's step assignments. */
    JsonObject stepSearch(Map<String, String> q, String me) {
        String search = q.get("searchBy") == null ? null : q.get("searchBy").toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (Plan p : plans.values()) {
            for (Step st : p.steps) {
                for (Assign as : st.users) {
                    if (me.equals(as.empId) && (search == null || (st.title + " " + st.description).toLowerCase(Locale.ROOT).contains(search))) {
                        found.add(0, assignJson(as));
                    }
                }
            }
        }
        int page = Math.max(num(q.get("pageNo"), 1), 1);
        int size = Math.max(num(q.get("pageSize"), 50), 1);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            list.add(found.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("hasMoreData", found.size() > page * size);
        o.add("stepList", list);
        return o;
    }

    private JsonObject assignJson(Assign as) {
        JsonObject o = new JsonObject();
        o.addProperty("id", as.id);
        o.addProperty("title", as.step.title);
        o.addProperty("description", as.step.description);
        o.addProperty("locationAbbr", locationAbbr(as.step.plan));
        o.addProperty("dueDate", as.step.dueDate);
        o.addProperty("completedOn", as.completedOn);
        o.add("status", c.status(as.status));
        return o;
    }

    /** GET api/actionstep/{assignmentId}/details: one assignee's step with its plan. */
    JsonObject assignDetails(int id, String me) {
        Assign as = assign(id);
        JsonObject o = assignJson(as);
        o.addProperty("stepId", as.step.id);
        o.addProperty("empId", as.empId);
        o.addProperty("allowClose", as.status != STEP_CLOSED && me.equals(as.empId));
        o.addProperty("noteCount", as.comments.size());
        o.add("step", stepJson(as.step));
        o.add("plan", planJson(as.step.plan, me));
        return o;
    }

    /** POST api/actionstep/comment */
    void addAssignComment(JsonObject req, String me) {
        assign(num(s(req, "id"), 0)).comments.add(comment(me, req));
    }

    /** POST api/actionstep/close */
    void closeAssign(JsonObject req, String me) {
        Assign as = assign(num(s(req, "id"), 0));
        if (as.status == STEP_CLOSED) {
            throw new StubServer.ApiError(400, "invalid_request", "This action step is already closed.");
        }
        as.comments.add(comment(me, req));
        as.status = STEP_CLOSED;
        as.completedOn = Company.nowUtc();
        as.step.plan.lastModified = as.completedOn;
    }
}
