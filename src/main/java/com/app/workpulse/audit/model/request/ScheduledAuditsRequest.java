/*
 * Builds the query string for scheduled audits: a flag, a required start date, and optionally an
 * end date and a last sequence number for paging. All values are appended as given, without
 * encoding or date conversion.
 */
package com.app.workpulse.audit.model.request;

public class ScheduledAuditsRequest {
    private static final int DEFAULT_PAGE_SIZE = 30;
    private static final int DEFAULT_PAGE_NO = 1;
    private String lastSeqNo;
    private String startDate, endDate;
    private int flag;
    private int pageNo;
    private int pageSize;


    /**
     * @param lastSeqNo lastSeqNo
     * @param startDate startDate
     * @param endDate   endDate
     * @param flag      flag
     */
    public ScheduledAuditsRequest(String lastSeqNo, String startDate, String endDate, int flag) {
        // Only null is rejected; an empty startDate passes and is sent as "startDate=".
        if (startDate == null)
            throw new NullPointerException("Start Date should not be null.");
        this.lastSeqNo = lastSeqNo;
        this.startDate = startDate;
        this.endDate = endDate;
        this.flag = flag;
    }


    public String getAuditsRequest() {
        String urlParameter = "";

        if (pageNo == 0) {
            this.pageNo = DEFAULT_PAGE_NO;
        }

        if (pageSize == 0) {
            this.pageSize = DEFAULT_PAGE_SIZE;
        }

        // For example, flag 2, startDate "S", endDate null and lastSeqNo "15" give
        // "?flag=2&startDate=S&lastSeqNo=15".
        urlParameter = "?flag=" + flag + "&startDate=" + startDate;
        if (endDate != null && endDate.length() > 0) {
            urlParameter = urlParameter + "&endDate=" + endDate;
        }

        // Null or empty lastSeqNo leaves the parameter out.
        if (lastSeqNo != null && lastSeqNo.length() > 0) {
            urlParameter = urlParameter + "&lastSeqNo=" + lastSeqNo;
        }

        return urlParameter;

    }
}
