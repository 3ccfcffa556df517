/*
 * Declares AsEmployee storage: a batch insert, deletes keyed by asId, apId, audit and question, or
 * audit alone, and a list read by asId.
 */
package com.app.workpulse.audit.form.db.daos;

import com.app.workpulse.audit.form.db.entities.AsEmployee;

import java.util.List;

public interface AsEmployeeDao {

    List<Long> insert(List<AsEmployee> asEmployeeList);

    void deleteAsEmployee(String asId);

    int deleteApEmployee(String apId);

    int deleteApEmployeeFromQuestion(String auditId, String relQuestionId);

    int deleteAuditEmployee(String auditId);

    List<AsEmployee> getAsEmployeeList(String asId);
}
