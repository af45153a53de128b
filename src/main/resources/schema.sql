CREATE TABLE IF NOT EXISTS out_prescription (
    prescription_id VARCHAR(64) PRIMARY KEY,
    prescription_no VARCHAR(64),
    out_patient_no VARCHAR(64),
    patient_name VARCHAR(64),
    sex VARCHAR(8),
    age INT,
    patient_source VARCHAR(64),
    outbound_warehouse VARCHAR(64),
    print_count INT NOT NULL DEFAULT 0,
    dispensed TINYINT NOT NULL DEFAULT 0,
    create_time DATETIME,
    pay_time DATETIME
);

CREATE TABLE IF NOT EXISTS out_prescription_drug (
    prescription_id VARCHAR(64),
    drug_name VARCHAR(128),
    manufacturer VARCHAR(128),
    frequency VARCHAR(64),
    single_dose VARCHAR(32),
    dose_unit VARCHAR(32),
    drug_usage VARCHAR(64),
    specification VARCHAR(128),
    quantity VARCHAR(32),
    quantity_unit VARCHAR(32)
);
