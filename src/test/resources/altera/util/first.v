// megafunction wizard: %ALTPLL%
// MODULE: altpll
// File Name: first.v
// Retrieval info: PRIVATE: INTENDED_DEVICE_FAMILY STRING "Stratix II"
// Retrieval info: PRIVATE: DEVICE_SPEED_GRADE STRING "3"
// Retrieval info: PRIVATE: INCLK0_FREQ_EDIT STRING "100.000"
// Retrieval info: PRIVATE: OUTPUT_FREQ0 STRING "133.33333333"
// Retrieval info: PRIVATE: OUTPUT_FREQ1 STRING "266.66666666"
// Retrieval info: CONSTANT: INTENDED_DEVICE_FAMILY STRING "Stratix II"
// Retrieval info: CONSTANT: M NUMERIC "1"
// Retrieval info: CONSTANT: N NUMERIC "1"
// Retrieval info: CONSTANT: c0_high NUMERIC "1"
// Retrieval info: CONSTANT: c0_low NUMERIC "1"
// Retrieval info: CONSTANT: c1_high NUMERIC "1"
// Retrieval info: CONSTANT: c1_low NUMERIC "1"
