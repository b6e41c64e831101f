/*
 * A select offering fixed terminal type codes and converting them to integers. The presentation
 * list holds the codes as text, and a static block fills model by parsing each one as hexadecimal.
 * The two lists line up by index, and the converter maps between them through that shared index.
 */
package com.alnolix.act.ui.fields;

import com.vaadin.flow.component.select.Select;
import com.vaadin.flow.data.binder.Result;
import com.vaadin.flow.data.binder.ValueContext;
import com.vaadin.flow.data.converter.Converter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

public class TerminalTypeSelect extends Select<String> {

    /**
     * Order matters: model is built from this list, so an entry's position is what links its text
     * to its number.
     */
    private static ArrayList<String> presentation =
            new ArrayList<String>(Arrays.asList(
                    "11",
                    "12",
                    "13",
                    "21",
                    "22",
                    "23",
                    "34",
                    "35",
                    "36"));

    private static ArrayList<Integer> model = new ArrayList<>();

    static {
        // Parses in base 16, so "21" becomes 33 and "36" becomes 54, not 21 and 36.
        model.addAll(presentation
                .stream()
                .map(item -> Integer.parseInt(item, 16))
                .collect(Collectors.toList()));
    }

    public static final String LABEL_TERMINAL_TYPE = "Terminal type";

    public TerminalTypeSelect() {

        setLabel(LABEL_TERMINAL_TYPE);
        setItems(presentation);
    }

    private static final TerminalTypeConverter converter = new TerminalTypeConverter();

    public static TerminalTypeConverter converter() {
        return converter;
    }

    public static final class TerminalTypeConverter implements Converter<String, Integer> {

        @Override
        public Result<Integer> convertToModel(String value, ValueContext context) {

            if (value == null)
                return Result.ok(null);

            // Finds the text's index in presentation and returns the integer at the same index;
            // text not in the list yields an error result.
            int i = presentation.indexOf(value);
            if (i == -1)
                return Result.error("No such value:" + value);

            return Result.ok(model.get(i));
        }

        @Override
        public String convertToPresentation(Integer value, ValueContext context) {

            if (value == null)
                return null;

            // Reverse lookup by index, e.g. 35 is found at index 5 and shows as "23".
            int i = model.indexOf(value);
            if (i == -1)
                return "null";

            return presentation.get(i);
        }
    }
}
