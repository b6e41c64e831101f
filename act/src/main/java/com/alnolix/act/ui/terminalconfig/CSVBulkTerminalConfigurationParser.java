/*
 * Turns a semicolon-separated, Excel-style CSV stream into request objects, one per data row, read
 * in the platform default charset. The first line is always skipped as a header. Columns are taken
 * by position as SN, TID and MID, whatever that header line says. An input holding only a header
 * line gives an empty list.
 */
package com.alnolix.act.ui.terminalconfig;

import com.alnolix.act.model.TerminalConfigurationRequestPojo;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;

public class CSVBulkTerminalConfigurationParser {

    private static String HEADER_ITEM_SN = "SN";
    private static String HEADER_ITEM_TID = "TID";
    private static String HEADER_ITEM_MID = "MID";

    private static CSVFormat TASK_FORMAT_V1 = CSVFormat.EXCEL.withHeader(HEADER_ITEM_SN, HEADER_ITEM_TID, HEADER_ITEM_MID).withSkipHeaderRecord().withDelimiter(';');

    public static List<TerminalConfigurationRequestPojo> parse(InputStream inputStream) throws IOException {
        return CSVParser.parse(inputStream, Charset.defaultCharset(), TASK_FORMAT_V1).getRecords().stream().map(r -> new TerminalConfigurationRequestPojo(r.get(HEADER_ITEM_SN), r.get(HEADER_ITEM_TID), r.get(HEADER_ITEM_MID))).collect(Collectors.toList());
    }
}
