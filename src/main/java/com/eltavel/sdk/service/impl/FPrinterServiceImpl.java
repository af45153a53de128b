/*
 * Builds tagged-text receipts for prescriptions and posts them as form data to the printer service
 * at the configured fe.url. Each print method loads a prescription and its drug lines through the
 * two mappers and renders a header, one block per drug and a footer into a StringBuilder. It signs
 * the request by SHA-1 hashing the current sig joined to a millisecond timestamp, then calls send.
 * send treats any reply whose ret field is not 0 as a failure. Only the by-list path records a
 * print, by updating the prescription's print count after send returns.
 */
package com.eltavel.sdk.service.impl;

import com.eltavel.sdk.entity.FEEntity;
import com.eltavel.sdk.entity.drug.SysEasyEntity;
import com.eltavel.sdk.entity.ve.OutPrescription;
import com.eltavel.sdk.entity.ve.OutPrescriptionDrug;
import com.eltavel.sdk.mapper.OutPrescriptionDrugMapper;
import com.eltavel.sdk.mapper.OutPrescriptionMapper;
import com.eltavel.sdk.service.FPrinterService;
import com.eltavel.sdk.util.BeanUtil;
import com.eltavel.sdk.util.DateUtils;
import com.eltavel.sdk.util.ExceptionUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

@Service
public class FPrinterServiceImpl implements FPrinterService {
    private static final Logger log = LoggerFactory.getLogger(FPrinterServiceImpl.class);
    @Resource
    private OutPrescriptionDrugMapper outPrescriptionDrugMapper;
    /**
     * Loads each prescription header by id and updates its print count; the drug mapper above
     * supplies the eligible ids and the drug lines.
     */
    @Autowired
    private OutPrescriptionMapper outPrescriptionMapper;
    /**
     * Every receipt is posted to this endpoint, which is read from the fe.url property.
     */
    @Value("${fe.url}")
    private String url;

    @Override
    public void printerReceipt(SysEasyEntity entity) {
        // Gets the prescriptions tied to the request id as one string, which the split below
        // treats as comma-separated ids.
        String prescriptionId = outPrescriptionDrugMapper.selectTakeDrug(entity.getId());
        // A null or empty result goes to ExceptionUtils as error 500, with a message that states
        // the 3-day, paid and not-yet-dispensed limit.
        ExceptionUtils.createException(log,null==prescriptionId||prescriptionId.isEmpty(),"500", "仅限3日内处方、3日内付费、未发药的才可以补打，过时无法签到");
        // 分割ids
        String[] ids = prescriptionId.split(",");
        // Each id gets its own receipt and its own send. For "P1,P2" the loop runs twice, and an
        // error on P2 comes after P1 has already printed.
        for (String id : ids) {
            // Only prescriptions whose outbound warehouse equals the fixed value below are
            // printed. Others are skipped with no error, so a sign-in can succeed with nothing
            // printed.
            OutPrescription outPrescription = outPrescriptionMapper.selectOneByPrescriptionId(id);
            // 仅处理指定出库仓库的处方
            if ("202401290919222322".equals(outPrescription.getOutboundWarehouse())) {
                List<OutPrescriptionDrug> outPrescriptionDrug = outPrescriptionDrugMapper.selectPrescriptionDrug(id);
                try {
                    FEEntity feEntity = new FEEntity();
                    // This millisecond timestamp goes into stime and also into the signature
                    // input, so it must be set before the sig lines run.
                    feEntity.setStime(String.valueOf(new Date().getTime()));
                    StringBuilder content = new StringBuilder();
                    // Tags such as <CB>, <C>, <BOLD>, <B>, <BR> and <QR> reach the printer as-is
                    // inside content. Values are joined by string concatenation, so a null field
                    // prints as the text null.
                    content.append("<CB># 示例诊所</CB><BR>")
                            .append("<CB>===取药(" + outPrescription.getPatientSource() + ")===</CB><BR>")
                            .append("<BOLD><B>" + outPrescription.getPatientName() + "(" + outPrescription.getSex() + ")(" + outPrescription.getAge() + "岁)</B></BOLD><BR>")
                            .append("签到时间:" + DateUtils.dateFormat(new Date(), "yyyy-MM-dd HH:mm:ss") + "<BR>")
                            .append("处方号:" + id + "<BR><BR>")
                            .append("<C>============ 药品 ============</C><BR>");
                    // Each drug gets one block: its name, its maker, dosing as frequency plus
                    // single dose with unit plus route, and then specification times quantity. For
                    // example, quantity 2 with unit 盒 prints as x2盒.
                    for (OutPrescriptionDrug n : outPrescriptionDrug) {
                        content
                                .append("<BOLD>" + n.getDrugName() + "</BOLD><BR>")
                                .append("【厂商】" + n.getManufacturer() + "<BR>")
                                .append("【用法】" + n.getFrequency() + "；每次" + n.getSingleDose() +n.getDoseUnit() + "；" + n.getDrugUsage() + "<BR>")
                                .append(n.getSpecification() + "  x" + n.getQuantity() + n.getQuantityUnit() + "<BR>")
                                .append("<C>-----------------------------</C><BR>");

                    }
                    // The QR code holds the request's id, not a prescription id, so every receipt
                    // from one sign-in carries the same code.
                    content.append("<QR>" + entity.getId() + "</QR>")
                            .append("<C>-----------扫码叫号-----------</C><BR>");


                    // sig becomes its current value followed by stime, and the next line replaces
                    // that string with its SHA-1 hex digest.
                    feEntity.setSig(feEntity.getSig() + feEntity.getStime());
                    feEntity.setSig(shaUtil(feEntity.getSig()));
                    feEntity.setSn("YOUR_PRINTER_SN_1");
                    feEntity.setContent(content.toString());
                    System.out.println(123);

                    send(url, feEntity);
                } catch (Exception e) {
                    // Any exception from rendering, hashing or sending is printed and passed to
                    // ExceptionUtils as error 500, carrying its message.
                    e.printStackTrace();
                    ExceptionUtils.createException(log,true,"500", e.getMessage());
                }
            }
        }
    }

    @Override
    public void printerReceiptByHy(SysEasyEntity entity) {
        // Prints exactly the ids the caller lists, in their order, with no warehouse filter and no
        // eligibility check.
        String[] ids = entity.getIds();
        for (String id : ids) {
            OutPrescription outPrescription = outPrescriptionMapper.selectOneByPrescriptionId(id);
            List<OutPrescriptionDrug> outPrescriptionDrug = outPrescriptionDrugMapper.selectPrescriptionDrug(id);
            try {
                FEEntity feEntity = new FEEntity();
                feEntity.setStime(String.valueOf(new Date().getTime()));
                StringBuilder content = new StringBuilder();
                // The header uses the request's sourceName instead of a fixed clinic line, and the
                // time line reads print time rather than sign-in time.
                content.append("<CB># " + entity.getSourceName() + "</CB><BR>")
                        .append("<CB>===取药(" + outPrescription.getPatientSource() + ")===</CB><BR>")
                        .append("<BOLD><B>" + outPrescription.getPatientName() + "(" + outPrescription.getSex() + ")(" + outPrescription.getAge() + "岁)</B></BOLD><BR><BR>")
                        .append("打印时间:" + DateUtils.dateFormat(new Date(), "yyyy-MM-dd HH:mm:ss") + "<BR>")
                        .append("处方号:" + id + "<BR>")
                        .append("<C>============ 药品 ============</C><BR>");
                for (OutPrescriptionDrug n : outPrescriptionDrug) {
                    content
                            .append("<BOLD>" + n.getDrugName() + "</BOLD><BR>")
                            .append("【厂商】" + n.getManufacturer() + "<BR>")
                            .append("【用法】" + n.getFrequency() + "；每次" + n.getSingleDose() +n.getDoseUnit() + "；" + n.getDrugUsage() + "<BR>")
                            .append(n.getSpecification() + "  x" + n.getQuantity() + n.getQuantityUnit() + "<BR>")
                            .append("<C>-----------------------------</C><BR>");

                }
                // The footer is the caller-supplied bakValue under an address heading; the sign-in
                // receipt has a QR code in this place.
                content.append("<C>============ 地址 ============</C><BR>").append(entity.getBakValue() + "<BR>");

                feEntity.setSig(feEntity.getSig() + feEntity.getStime());
                feEntity.setSig(shaUtil(feEntity.getSig()));
                // This path sends to a different printer serial than the sign-in path.
                feEntity.setSn("YOUR_PRINTER_SN_2");
                feEntity.setContent(content.toString());
                System.out.println(123);

                // The print-count update runs only after send returns normally; an exception from
                // send skips it and goes to the catch.
                send(url, feEntity);
                //  更新打印次数
                setPrintCount(outPrescription);
            } catch (Exception e) {
                e.printStackTrace();
                ExceptionUtils.createException(log,true,"500", e.getMessage());
            }
        }
    }

    /**
     * 打印次数
     * @param outPrescription
     */
    private void setPrintCount(OutPrescription outPrescription) {
        // 更新打印次数
        outPrescription.setPrintCount(outPrescription.getPrintCount() + 1);
        // Only the prescription number is passed, so the stored count changes through the mapper's
        // own statement. The in-memory increment above is not sent.
        int updateCount = outPrescriptionMapper.updatePrintCount(outPrescription.getPrescriptionNo());
        // The returned row count goes to ExceptionUtils with a failure message that names the
        // prescription number.
        ExceptionUtils.createException(log,updateCount,"更新处方：" + outPrescription.getPrescriptionNo() + "打印次数失败");
    }

    /**
     * Returns the SHA-1 digest of data as 40 lowercase hex characters. The bytes come from the
     * platform default charset, so non-ASCII input can hash differently under different JVM
     * encodings.
     */
    private String shaUtil(String data) throws NoSuchAlgorithmException {
        // 定义一个SHA-1消息摘要对象
        MessageDigest digest = MessageDigest.getInstance("SHA-1");

        // 获取要计算哈希值的字节数组
        byte[] bytes = data.getBytes();

        // 更新消息摘要对象的内容
        digest.update(bytes);

        // 完成哈希值计算
        byte[] hashedBytes = digest.digest();

        // 将哈希值转换为16进制字符串
        StringBuilder hexString = new StringBuilder();
        for (byte b : hashedBytes) {
            // Masking with 0xff maps a negative byte into 0-255. For example, byte -1 becomes 255
            // and prints as ff.
            String hex = Integer.toHexString(0xff & b);
            // A single-digit value gets a leading zero so each byte takes two characters. For
            // example, 10 gives "a", which is written as "0a".
            if (hex.length() == 1) {
                hexString.append('0');
            }
            hexString.append(hex);
        }

        // 获取计算后的哈希值
        String hashedData = hexString.toString();

        return hashedData;
    }

    /**
     * Posts feEntity as a form-encoded body to url and returns the reply text with backslashes
     * removed. Both print methods ignore this return value.
     */
    public String send(String url, FEEntity feEntity) throws JsonProcessingException {
        // A new RestTemplate is created on every call.
        RestTemplate restTemplate = new RestTemplate();
        HttpHeaders headers = new HttpHeaders();
        //设置请求参数
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        // Each entry in the map from BeanUtil becomes one form field, with toString called on each
        // key and each value.
        Map<Object, Object> objMap = BeanUtil.getObjMap(feEntity);
        for (Map.Entry<Object, Object> entry : objMap.entrySet()) {
            params.add(entry.getKey().toString(), entry.getValue().toString());
        }
        HttpEntity<MultiValueMap<String, String>> requestEntity = new HttpEntity<>(params, headers);
        //发起请求
        String response = restTemplate.postForObject(url, requestEntity, String.class);
        // 打印机接口ret非0即打印失败
        JsonNode answer = new ObjectMapper().readTree(response);
        // A missing ret field counts as -1, so only a reply with ret equal to 0 passes. Any other
        // reply hands the printer's msg to ExceptionUtils as error 500.
        ExceptionUtils.createException(log, answer.path("ret").asInt(-1) != 0, "500", answer.path("msg").asText());
        // Every backslash in the reply text is removed before it is returned.
        return response.replace("\\", "");
    }
}
