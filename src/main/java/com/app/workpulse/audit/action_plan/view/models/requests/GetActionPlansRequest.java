/*
 * Collects the list filters for action plans and turns them into a URL query string.
 * getApListRequest first fills zero paging and channel values with defaults and checks empId. It
 * then appends one parameter for each filter that is present, skipping null or empty ones. Two
 * helpers join id arrays with commas and reformat dates for the server.
 */
package com.app.workpulse.audit.action_plan.view.models.requests;

import com.app.workpulse.audit.action_plan.view.defined_data_type.ActionPlanParentOption;
import com.app.workpulse.audit.filters.defined_data_types.DateRangeDataType;
import com.app.workpulse.audit.util.DateService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;

public class GetActionPlansRequest {
    private static final int DEFAULT_PAGE_SIZE = 30;
    private static final int DEFAULT_CHANNEL_ID = 4;
    private static final int DEFAULT_PAGE_NO = 1;

    private int channelId;
    private String empId;
    private int pageNo;
    private int pageSize;

    private DateRangeDataType dateRange;
    private String[] formIds;
    private String[] locationIds;
    private String[] employeeIds;
    private String[] resEmployeeIds;
    private String[] statusIds;
    private String searchBy;
    private ActionPlanParentOption actionPlanParentOption;
    private String auditId;

    public GetActionPlansRequest(int pageNo, String empId, String auditId, ActionPlanParentOption actionPlanParentOption,
                                 DateRangeDataType dateRangeDataType, String searchBy, String[] formIds,
                                 String[] locationIds, String[] employeeIds, String[] resEmployeeIds, String[] statusIds) {
        this.pageNo = pageNo;
        this.empId = empId;
        this.auditId = auditId;
        this.actionPlanParentOption = actionPlanParentOption;
        this.dateRange = dateRangeDataType;
        this.searchBy = searchBy;
        this.formIds = formIds;
        this.locationIds = locationIds;
        this.employeeIds = employeeIds;
        this.resEmployeeIds = resEmployeeIds;
        this.statusIds = statusIds;
    }

    public String getApListRequest() {
        String params = null;

        // pageSize and channelId are not set by the constructor, so on a first call they are 0 and
        // become 30 and 4. The defaults are written back to the fields, so later calls reuse them.
        if (pageNo == 0) {
            pageNo = DEFAULT_PAGE_NO;
        }
        if (pageSize == 0) {
            pageSize = DEFAULT_PAGE_SIZE;
        }
        if (channelId == 0) {
            channelId = DEFAULT_CHANNEL_ID;
        }

        // A null or empty empId throws IllegalArgumentException instead of producing a query.
        if (empId == null || empId.length() == 0) {
            throw new IllegalArgumentException("Invalid empId");
        }

        // Example: pageNo 0, empId E1 and MY_AP give
        // ?pageNo=1&pageSize=30&empId=E1&channelId=4&myInbox=true; any other option, or null,
        // gives myInbox=false.
        params = "?pageNo=" + pageNo +
                "&pageSize=" + pageSize +
                "&empId=" + empId +
                "&channelId=" + channelId +
                "&myInbox=" + (actionPlanParentOption == ActionPlanParentOption.MY_AP);

        if (dateRange != null) {
            String startDate = dateRange.getStartDate();
            String endDate = dateRange.getEndDate();
            if (startDate != null && startDate.length() > 0) {
                params += "&startDate=" + convertDateForSubmission(startDate);
            }

            if (endDate != null && endDate.length() > 0) {
                params += "&endDate=" + convertDateForSubmission(endDate);
            }
        }

        if (searchBy != null && searchBy.length() > 0) {
            try {
                // Only the search text is URL-encoded; ids and dates are appended as they are. If
                // UTF-8 encoding fails, searchBy is left out of the query.
                params += "&searchBy=" + URLEncoder.encode(searchBy, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (auditId != null && auditId.length() > 0) {
            params += "&auditId=" + auditId;
        }
        if (formIds != null && formIds.length > 0) {
            params += "&formIds=" + getCommaSeparatedString(formIds);
        }

        if (locationIds != null && locationIds.length > 0) {
            params += "&locationIds=" + getCommaSeparatedString(locationIds);
        }

        if (employeeIds != null && employeeIds.length > 0) {
            // Parameter names differ from the fields: employeeIds go out as creatorEmpIds,
            // resEmployeeIds as resEmpIds and statusIds as status.
            params += "&creatorEmpIds=" + getCommaSeparatedString(employeeIds);
        }

        if (resEmployeeIds != null && resEmployeeIds.length > 0) {
            params += "&resEmpIds=" + getCommaSeparatedString(resEmployeeIds);
        }

        if (statusIds != null && statusIds.length > 0) {
            params += "&status=" + getCommaSeparatedString(statusIds);
        }

        return params;
    }

    /**
     * Joins ids by appending a comma after each one and then removing the last, so {"3","7"} gives
     * "3,7" and an empty array gives an empty string.
     */
    private String getCommaSeparatedString(String[] ids) {
        String param = "";
        if (ids.length > 0) {
            StringBuilder builder = new StringBuilder();
            for (String id : ids) {
                builder.append(id).append(",");
            }
            param += builder.deleteCharAt(builder.length() - 1).toString();
        }
        return param;
    }

    /**
     * Parses the date with the app's CDF date format and rewrites it with DATE_FORMAT_YYYYMMDD; if
     * parsing or formatting throws, the input string is returned unchanged.
     */
    private String convertDateForSubmission(String date) {
        try {
            SimpleDateFormat currentFormat = new SimpleDateFormat(DateService.getCDFDateFormat());
            SimpleDateFormat newDateFormat = new SimpleDateFormat(DateService.DATE_FORMAT_YYYYMMDD);
            return newDateFormat.format(currentFormat.parse(date));
        } catch (Exception e) {

        }
        return date;
    }
}
