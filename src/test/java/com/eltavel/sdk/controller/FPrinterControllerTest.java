/*
 * Runs the full Spring context with its configured database, seeding prescriptions through
 * JdbcTemplate under nanoTime-based numbers so rows from earlier runs are not picked up. Before
 * the context starts, a local HttpServer on a free port is registered as fe.url; its handler
 * stores each received form in FORMS and replies with the static status and answer. reset()
 * restores a success reply before each test, and the failure test overwrites it mid-test. Each
 * test then checks the MockMvc JSON reply, the forms the fake printer received, and print_count
 * read back from the table.
 */
package com.eltavel.sdk.controller;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.http.MediaType.APPLICATION_JSON;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * 两个打印接口，打印机接口由测试内的本地HTTP服务代替，记录每个表单
 */
@SpringBootTest
@AutoConfigureMockMvc
class FPrinterControllerTest {

    /**
     * Only prescriptions in this warehouse are printed by /fe/print; the first test adds a twin in
     * another warehouse that must not print.
     */
    private static final String WAREHOUSE = "202401290919222322";

    /**
     * The exact refusal message /fe/print returns, with code 500, for old, unpaid, dispensed or
     * unknown prescriptions.
     */
    private static final String REFUSED = "仅限3日内处方、3日内付费、未发药的才可以补打，过时无法签到";

    /**
     * Copy-on-write list because the server's handler thread adds forms while the test thread
     * reads them.
     */
    private static final List<Map<String, String>> FORMS = new CopyOnWriteArrayList<>();

    /**
     * HTTP status the fake printer replies with, read on every request.
     */
    private static int status;

    /**
     * Body the fake printer replies with; ret 0 means success, a non-zero ret a printer-side
     * failure.
     */
    private static String answer;

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbc;

    @DynamicPropertySource
    static void printer(DynamicPropertyRegistry registry) throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/Api/Open/", exchange -> {
            Map<String, String> form = new HashMap<>();
            // Parses the urlencoded body by splitting on & and then on the first = only, so a
            // value containing = stays whole; only values are URL-decoded.
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                form.put(field[0], URLDecoder.decode(field[1], UTF_8));
            }
            FORMS.add(form);
            byte[] body = answer.getBytes(UTF_8);
            // Status and body come from the static fields, so a test can make the printer fail
            // either by HTTP status or by a non-zero ret.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The supplier runs after start(), so the randomly chosen port is already bound.
        registry.add("fe.url", () -> "http://localhost:" + server.getAddress().getPort() + "/Api/Open/");
    }

    @BeforeEach
    void reset() {
        FORMS.clear();
        status = 200;
        answer = "{\"msg\":\"ok\",\"ret\":0}";
    }

    @Test
    void printSignsInQualifyingPrescriptionsOfTheWarehouse() throws Exception {
        // nanoTime gives numbers unique to this run, so leftover rows cannot match the lookups.
        String no = String.valueOf(System.nanoTime());
        // Both rows share outpatient number no, but only the WAREHOUSE one qualifies, so exactly
        // one form is expected.
        prescription(no + "a", no, WAREHOUSE, 0, 0, 0);
        prescription(no + "b", no, "other", 0, 0, 0);
        post("/fe/print", "{\"id\":\"" + no + "\"}").andExpect(jsonPath("$.msg").value("签到成功"));
        assertEquals(1, FORMS.size());
        Map<String, String> form = FORMS.get(0);
        assertEquals("YOUR_PRINTER_SN_1", form.get("sn"));
        // The sig must be the lowercase hex SHA-1 of user, ukey and stime concatenated, matching
        // the USER and UKEY defaults in FEEntity.
        byte[] sig = MessageDigest.getInstance("SHA-1").digest(("YOUR_USERYOUR_UKEY" + form.get("stime")).getBytes(UTF_8));
        assertEquals(HexFormat.of().formatHex(sig), form.get("sig"));
        // The patient and both drug names inserted by prescription() must all appear in the
        // printed content.
        for (String text : new String[]{"患者" + no + "a", "甲药" + no + "a", "乙药" + no + "a"}) {
            assertTrue(form.get("content").contains(text), text);
        }
    }

    @Test
    void printRefusesOldUnpaidDispensedAndUnknown() throws Exception {
        String no = String.valueOf(System.nanoTime());
        // Each row breaks one rule: made 4 days ago, unpaid with a null pay time, or already
        // dispensed; the fourth number has no row at all.
        prescription(no + "old", no + "old", WAREHOUSE, 4, 0, 0);
        prescription(no + "unpaid", no + "unpaid", WAREHOUSE, 0, null, 0);
        prescription(no + "given", no + "given", WAREHOUSE, 0, 0, 1);
        for (String outPatientNo : new String[]{no + "old", no + "unpaid", no + "given", no + "unknown"}) {
            post("/fe/print", "{\"id\":\"" + outPatientNo + "\"}")
                    .andExpect(jsonPath("$.code").value("500")).andExpect(jsonPath("$.msg").value(REFUSED));
        }
        // A refused request must never reach the printer.
        assertTrue(FORMS.isEmpty());
    }

    @Test
    void printByHyPrintsEachAndCountsIt() throws Exception {
        String no = String.valueOf(System.nanoTime());
        // These rows are 9 days old, dispensed and outside WAREHOUSE, yet the test expects
        // /fe/print/by/hy to print both, so none of /fe/print's checks apply there.
        prescription(no + "a", no, "other", 9, 9, 1);
        prescription(no + "b", no, "other", 9, 9, 1);
        post("/fe/print/by/hy", "{\"ids\":[\"" + no + "a\",\"" + no + "b\"],\"sourceName\":\"某药房\",\"bakValue\":\"某路1号\"}")
                .andExpect(jsonPath("$.code").value("200"));
        assertEquals(2, FORMS.size());
        for (Map<String, String> form : FORMS) {
            assertEquals("YOUR_PRINTER_SN_2", form.get("sn"));
            // The sourceName and bakValue sent in the request must appear in every printed
            // receipt.
            assertTrue(form.get("content").contains("某药房") && form.get("content").contains("某路1号"));
        }
        // Each successful print adds one to print_count, starting from 0.
        assertEquals(1, printCount(no + "a"));
        assertEquals(1, printCount(no + "b"));
    }

    @Test
    void printAndPrintByHyFailWhenThePrinterFailsAndKeepTheCount() throws Exception {
        String no = String.valueOf(System.nanoTime());
        prescription(no, no, WAREHOUSE, 0, 0, 0);
        // First HTTP 500 with the normal ok body, then HTTP 200 with ret 1001; in both cases each
        // endpoint must answer code 500.
        for (String failure : new String[]{"status", "answer"}) {
            status = "status".equals(failure) ? 500 : 200;
            answer = "status".equals(failure) ? answer : "{\"msg\":\"打印机离线\",\"ret\":1001}";
            post("/fe/print", "{\"id\":\"" + no + "\"}").andExpect(jsonPath("$.code").value("500"));
            post("/fe/print/by/hy", "{\"ids\":[\"" + no + "\"]}").andExpect(jsonPath("$.code").value("500"));
        }
        // Failed prints leave print_count unchanged at 0.
        assertEquals(0, printCount(no));
    }

    /**
     * 一张处方及两种药品，开方、付费于若干天前（付费天数为null即未付费）
     */
    private void prescription(String id, String outPatientNo, String warehouse, int madeDaysAgo, Integer paidDaysAgo, int dispensed) {
        // Passing null for paidDaysAgo makes NOW() - INTERVAL NULL DAY evaluate to null, so
        // pay_time is null and the row counts as unpaid; prescription_no is NO followed by the id.
        jdbc.update("INSERT INTO out_prescription (prescription_id, prescription_no, out_patient_no, patient_name, sex, age, patient_source,"
                + " outbound_warehouse, dispensed, create_time, pay_time) VALUES (?, ?, ?, ?, '男', 30, '门诊', ?, ?,"
                + " NOW() - INTERVAL ? DAY, NOW() - INTERVAL ? DAY)", id, "NO" + id, outPatientNo, "患者" + id, warehouse, dispensed, madeDaysAgo, paidDaysAgo);
        // Two drug rows per prescription, named from the id so the content check can find them.
        jdbc.update("INSERT INTO out_prescription_drug (prescription_id, drug_name) VALUES (?, ?), (?, ?)", id, "甲药" + id, id, "乙药" + id);
    }

    private ResultActions post(String url, String json) throws Exception {
        return mvc.perform(MockMvcRequestBuilders.post(url).contentType(APPLICATION_JSON).content(json));
    }

    private int printCount(String id) {
        // queryForObject throws when no row matches, and a null print_count would fail on unboxing
        // to int.
        return jdbc.queryForObject("SELECT print_count FROM out_prescription WHERE prescription_id = ?", Integer.class, id);
    }
}
