-- Schema of assets/workpulse.sqlite, copied over the app database on a fresh install.
-- Tables and columns as DatabaseManager, its helpers and SyncDataParser name them; column order
-- follows the sync's col1..colN mapping. Build: sqlite3 workpulse.sqlite < schema.sql

-- Organisation, people, locations

CREATE TABLE MstOrganization (
    iId INTEGER PRIMARY KEY,
    accessId TEXT,
    orgName TEXT,
    contactPerson TEXT,
    workPhone TEXT,
    email TEXT,
    status INTEGER,
    basicAudit INTEGER,
    smartAudit TEXT,
    allowGallery INTEGER,
    dateFormat TEXT,
    twelveHourFormat INTEGER
);

CREATE TABLE MstEmployee (
    iId INTEGER PRIMARY KEY,
    firstName TEXT,
    lastName TEXT,
    managerId INTEGER,
    address TEXT,
    city TEXT,
    state TEXT,
    zip TEXT,
    cellPhone TEXT,
    title TEXT,
    status INTEGER,
    homeLocationId INTEGER,
    titleId INTEGER,
    auditAdvance INTEGER DEFAULT 0
);

CREATE TABLE MstEmpLocationAccess (
    iId INTEGER PRIMARY KEY,
    empId INTEGER,
    locationId INTEGER
);

CREATE TABLE MstLocation (
    iId INTEGER PRIMARY KEY,
    locationName TEXT,
    locationAbbr TEXT,
    locationDesc TEXT,
    pcNumber TEXT,
    address1 TEXT,
    address2 TEXT,
    city TEXT,
    state TEXT,
    zip TEXT,
    phone TEXT,
    email TEXT,
    status INTEGER,
    latitude REAL,
    longitude REAL,
    sequence INTEGER,
    locationManagerId INTEGER,
    geoEnable INTEGER,
    geoRadius INTEGER
);

CREATE TABLE MstRegion (
    id INTEGER PRIMARY KEY,
    orgId INTEGER,
    accessId TEXT,
    regionName TEXT
);

CREATE TABLE MstRegionLocation (
    id INTEGER PRIMARY KEY,
    regionId INTEGER,
    locationId INTEGER,
    accessId TEXT
);

CREATE TABLE MstSubRegion (
    id INTEGER PRIMARY KEY,
    regionId INTEGER,
    subRegionName TEXT,
    accessId TEXT
);

CREATE TABLE MstSubRegionLocation (
    id INTEGER PRIMARY KEY,
    subRegionId INTEGER,
    locationId INTEGER
);

CREATE TABLE MstChannel (
    iId INTEGER PRIMARY KEY,
    channelName TEXT,
    sequence INTEGER,
    colorCode TEXT,
    noteTypeId INTEGER
);

CREATE TABLE MstPermission (
    iId INTEGER PRIMARY KEY,
    permissionName TEXT
);

CREATE TABLE MstPermissionGroup (
    iId INTEGER PRIMARY KEY,
    permissionGroupName TEXT
);

CREATE TABLE MstPermissionGroupDetail (
    iId INTEGER PRIMARY KEY,
    permissionGroupId INTEGER,
    permissionId INTEGER
);

-- Forms, questions, answers

CREATE TABLE MstForm (
    iId INTEGER PRIMARY KEY,
    formName TEXT,
    formDesc TEXT,
    formVersion TEXT,
    status INTEGER,
    accessId TEXT,
    help TEXT,
    reportType TEXT,
    fillableType TEXT,
    appAccess TEXT
);

CREATE TABLE MstFormEmpTitles (
    iId INTEGER PRIMARY KEY,
    empTitleId INTEGER,
    formId INTEGER,
    accessId TEXT
);

CREATE TABLE MstLocationForms (
    iId INTEGER PRIMARY KEY,
    locationId INTEGER,
    formId INTEGER,
    accessId TEXT,
    askManagerInfo INTEGER,
    askSignature INTEGER,
    isReqSignature INTEGER
);

CREATE TABLE MstCategory (
    iId INTEGER PRIMARY KEY,
    categoryName TEXT,
    help TEXT,
    accessID TEXT,
    appAccess TEXT
);

CREATE TABLE MstSubCategory (
    iId INTEGER PRIMARY KEY,
    subCategoryName TEXT,
    help TEXT,
    accessID TEXT,
    appAccess TEXT
);

CREATE TABLE MstFormCatDetail (
    iId INTEGER PRIMARY KEY,
    formId INTEGER,
    categoryId INTEGER,
    sequence INTEGER,
    totalPoint TEXT,
    allowNA INTEGER
);

CREATE TABLE MstFormDetail (
    iId INTEGER PRIMARY KEY,
    formId INTEGER,
    questionId INTEGER,
    categoryId INTEGER,
    subCategoryId INTEGER,
    sequence INTEGER,
    isRequired INTEGER,
    showDiagnostic INTEGER,
    showCamera INTEGER,
    showComments INTEGER,
    showHelp INTEGER,
    showQuestion INTEGER,
    generateActionPlan INTEGER,
    answerImageRequired INTEGER,
    answerIdForImage INTEGER,
    answerIdForAP INTEGER,
    allowNA INTEGER
);

CREATE TABLE MstQuestion (
    iId INTEGER PRIMARY KEY,
    questionName TEXT,
    help TEXT,
    questionType TEXT,
    questionTypeId INTEGER,
    minRange INTEGER,
    maxRange INTEGER,
    unit TEXT
);

CREATE TABLE MstAnswer (
    iId INTEGER PRIMARY KEY,
    answerName TEXT,
    answerValue TEXT,
    accessID TEXT
);

CREATE TABLE MstQueAnsDetail (
    iId INTEGER PRIMARY KEY,
    answerId INTEGER,
    sequence INTEGER,
    questionId INTEGER
);

CREATE TABLE MstLinkedQuestion (
    iId INTEGER PRIMARY KEY,
    parentQuestionId INTEGER,
    parentAnswerId INTEGER,
    questionId INTEGER,
    formId INTEGER,
    lSequence INTEGER,
    isRequired INTEGER,
    showDiagnostic INTEGER,
    showCamera INTEGER,
    showComments INTEGER,
    showHelp INTEGER,
    totalPoint TEXT,
    showQuestion INTEGER,
    answerIdForImage INTEGER,
    answerImageRequired INTEGER,
    allowNA INTEGER
);

CREATE TABLE MstLinkedQuestionRule (
    id INTEGER PRIMARY KEY,
    parentQuestionId INTEGER,
    answerId INTEGER,
    formId INTEGER,
    priority INTEGER,
    answer TEXT
);

-- Action-plan templates and statuses

CREATE TABLE MstActionPlan (
    id INTEGER PRIMARY KEY,
    title TEXT,
    description TEXT
);

CREATE TABLE MstActionPlanQuestion (
    id INTEGER PRIMARY KEY,
    questionId INTEGER,
    actionPlanId INTEGER
);

CREATE TABLE MstActionStep (
    id INTEGER PRIMARY KEY,
    actionStepTypeId INTEGER,
    title TEXT,
    description TEXT
);

CREATE TABLE MstActionPlanStep (
    id INTEGER PRIMARY KEY,
    actionPlanId INTEGER,
    actionStepId INTEGER
);

CREATE TABLE MstActionStepType (
    id INTEGER PRIMARY KEY,
    name TEXT
);

CREATE TABLE MstAppStatus (
    id INTEGER PRIMARY KEY,
    appId INTEGER,
    name TEXT,
    color TEXT,
    statusTypeId INTEGER,
    sequence INTEGER
);

-- Notifications, sync bookkeeping, local state

CREATE TABLE MstNotificationType (
    iId INTEGER PRIMARY KEY,
    notificationId INTEGER,
    appId INTEGER,
    notificationCode TEXT,
    notificationName TEXT,
    soundName TEXT
);

CREATE TABLE MstEmpNotification (
    iId INTEGER PRIMARY KEY,
    empId INTEGER,
    notificationId INTEGER
);

CREATE TABLE LastSyncRecNumber (
    id INTEGER PRIMARY KEY,
    last_sync_record REAL
);

CREATE TABLE Credential_table (
    userId TEXT,
    password TEXT,
    accessId TEXT,
    firstName TEXT,
    lastName TEXT,
    UNIQUE (userId COLLATE NOCASE, accessId COLLATE NOCASE)
);

CREATE TABLE AppPermissions (
    myAudit INTEGER,
    adhocAudit INTEGER,
    teamAudit INTEGER,
    validationAudit INTEGER,
    actionPlan INTEGER,
    reports INTEGER,
    manageUsers INTEGER,
    geoFencePermission INTEGER,
    ioTPermission INTEGER
);

CREATE TABLE bluetooth_known_device (
    deviceName TEXT UNIQUE,
    serialNumber TEXT,
    isConnected INTEGER,
    isForgotten INTEGER
);

CREATE TABLE TrnScheduledAudit (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    scheduleId INTEGER,
    formId INTEGER,
    scheduleName TEXT,
    formName TEXT,
    locationId INTEGER,
    auditId TEXT,
    empId INTEGER,
    empName TEXT,
    isLocationAudit TEXT,
    scheduleStartTime TEXT,
    scheduleEndTime TEXT,
    startedTime TEXT,
    statusId INTEGER,
    lastSeqNo TEXT,
    startDate TEXT,
    endDate TEXT,
    auditMenuType INTEGER,
    syncDate TEXT,
    submittedOn TEXT,
    reviewAuditId TEXT,
    submittedBy INTEGER,
    selfAssessment INTEGER,
    selfAssessmentMessage TEXT,
    frequency TEXT,
    assignedTo INTEGER,
    allowAssign INTEGER,
    allowSelfAssign INTEGER,
    allowDiscard INTEGER,
    UNIQUE (scheduleId, auditMenuType)
);

CREATE TABLE TrnEmployee (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    empId INTEGER,
    name TEXT,
    title TEXT,
    imageUrl TEXT,
    auditId TEXT,
    UNIQUE (empId, auditId)
);

PRAGMA user_version = 25;
