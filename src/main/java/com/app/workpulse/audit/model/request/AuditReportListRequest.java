/*
 * Builds the query string for fetching a page of audit reports: the page, the employee id, an
 * optional date range, search text, id filters and two optional filter objects. The constructor
 * only stores values. getAuditReportListRequest fills in page defaults, rejects a missing employee
 * id, and then appends only the parameters that are present. Dates are re-formatted from the
 * display pattern to the submission pattern, and id arrays are joined with commas.
 */
package com.app.workpulse.audit.model.request;

import com.app.workpulse.audit.filters.defined_data_types.DateRangeDataType;
import com.app.workpulse.audit.filters.models.FilterAuditCompletionTimeDetails;
import com.app.workpulse.audit.filters.models.FilterAuditDurationDetails;
import com.app.workpulse.audit.util.DateService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;

public class AuditReportListRequest {
    /**
     * pageSize has no constructor parameter or setter, so the built query always carries this
     * value.
     */
    private static final int DEFAULT_PAGE_SIZE = 30;
    private static final int DEFAULT_PAGE_NO = 1;
    private String empId;
    private int pageNo;
    private int pageSize;
    private DateRangeDataType dateRange;
    private String searchBy;
    private String[] formIds;
    private String[] locationIds;
    private String[] employeeIds;
    private String[] auditTypeIds;

    private FilterAuditDurationDetails filterAuditDurationDetails;
    private FilterAuditCompletionTimeDetails filterAuditCompletionTimeDetails;

    /**
     * @param pageNumber   page number
     * @param employeeId   Unique Id
     * @param dateRange    DateRangeDataType object
     * @param searchBy     The string for search
     * @param formIds      form Ids
     * @param locationIds  location Ids
     * @param employeeIds  employee Ids
     * @param auditTypeIds audit types Ids
     */
    public AuditReportListRequest(int pageNumber, String employeeId, DateRangeDataType dateRange,
                                  String searchBy, String[] formIds, String[] locationIds,
                                  String[] employeeIds, String[] auditTypeIds,
                                  FilterAuditDurationDetails filterAuditDurationDetails,
                                  FilterAuditCompletionTimeDetails filterAuditCompletionTimeDetails) {
        // A page number of 0 is accepted here and replaced with DEFAULT_PAGE_NO when the query is
        // built.
        this.pageNo = pageNumber;
        this.empId = employeeId;
        this.dateRange = dateRange;
        this.searchBy = searchBy;
        this.formIds = formIds;
        this.locationIds = locationIds;
        this.employeeIds = employeeIds;
        this.auditTypeIds = auditTypeIds;
        this.filterAuditDurationDetails = filterAuditDurationDetails;
        this.filterAuditCompletionTimeDetails = filterAuditCompletionTimeDetails;

    }

    /*
     formIds, locationsIds, employeeIds, auditType ---> comma separated
     */
    public String getAuditReportListRequest() {
        // The defaults are written back to the fields, so later calls see the same values.
        if (pageNo == 0) {
            this.pageNo = DEFAULT_PAGE_NO;
        }

        if (pageSize == 0) {
            this.pageSize = DEFAULT_PAGE_SIZE;
        }

        String urlParameter = "";

        // The employee id is required; null or "" throws before any other parameter is added,
        // although the page fields have already been defaulted.
        if (empId == null || empId.length() == 0) {
            throw new IllegalArgumentException("Invalid empId");
        } else {
            // For example, pageNo 0 and empId "E1" start the string as
            // "?pageNo=1&pageSize=30&empId=E1".
            urlParameter = "?pageNo=" + pageNo + "&pageSize=" + pageSize + "&empId=" + this.empId;
        }

        if (dateRange != null) {
            String startDate = dateRange.getStartDate();
            String endDate = dateRange.getEndDate();
            // Start and end are checked separately, so a range with only one bound adds only that
            // parameter.
            if (startDate != null && startDate.length() > 0) {
                urlParameter = urlParameter + "&startDate=" + convertDateForSubmission(startDate);
            }

            if (endDate != null && endDate.length() > 0) {
                urlParameter = urlParameter + "&endDate=" + convertDateForSubmission(endDate);
            }

        }

        if (searchBy != null && searchBy.length() > 0) {
            try {
                // Only searchBy is URL-encoded; with UTF-8 a space becomes "+".
                urlParameter = urlParameter + "&searchBy=" + URLEncoder.encode(searchBy, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        // Null and empty arrays are skipped, so no empty "formIds=" parameter is sent.
        if (formIds != null && formIds.length > 0) {
            urlParameter = urlParameter + "&formIds=" + getCommaSeparatedString(formIds);
        }

        if (locationIds != null && locationIds.length > 0) {
            urlParameter = urlParameter + "&locationIds=" + getCommaSeparatedString(locationIds);
        }

        if (employeeIds != null && employeeIds.length > 0) {
            urlParameter = urlParameter + "&employeeIds=" + getCommaSeparatedString(employeeIds);
        }

        if (auditTypeIds != null && auditTypeIds.length > 0) {
            // The query key is "auditType", not the field name auditTypeIds.
            urlParameter = urlParameter + "&auditType=" + getCommaSeparatedString(auditTypeIds);
        }

        if (filterAuditDurationDetails != null) {
            // Each filter's getRequest text is appended verbatim; no "&" is added here.
            urlParameter = urlParameter + filterAuditDurationDetails.getRequest();
        }
        if (filterAuditCompletionTimeDetails != null) {
            urlParameter = urlParameter + filterAuditCompletionTimeDetails.getRequest();
        }

        return urlParameter;
    }

    /**
     * Joins values with commas, for example {"7","9"} becomes "7,9". Callers check for null
     * beforehand, and an empty array gives "".
     */
    private String getCommaSeparatedString(String[] arrayArgument) {
        StringBuilder commaSeparatedString = new StringBuilder();
        if (arrayArgument.length > 0) {
            for (String anArrayArgument : arrayArgument) {
                commaSeparatedString.append(anArrayArgument).append(",");
            }

            // remove the last comma character
            commaSeparatedString.deleteCharAt(commaSeparatedString.length() - 1);
        }
        return commaSeparatedString.toString();
    }

    /**
     * Parses the date with the pattern from DateService.getCDFDateFormat() and formats it with
     * DATE_FORMAT_YYYYMMDD. If anything fails, the input comes back unchanged. Both formatters are
     * created per call, so no SimpleDateFormat instance is shared.
     */
    private String convertDateForSubmission(String date) {
        try {
            SimpleDateFormat ddmmyyyy = new SimpleDateFormat(DateService.getCDFDateFormat());
            SimpleDateFormat yyyymmdd = new SimpleDateFormat(DateService.DATE_FORMAT_YYYYMMDD);
            date = yyyymmdd.format(ddmmyyyy.parse(date));
        } catch (Exception e) {

        }
        return date;
    }

}
