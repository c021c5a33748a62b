/*
 * Gson maps the incident JSON onto these: datas holds the top level, and each ReportData nests its
 * children in subtype.
 */
package qosi.fr.usingqosiframework.report.json;

import java.util.List;

public class ReportModel {

    public static class ReportData {
        public int id;

        public String label;
        public String sub_label;
        public String name;
        public String icon;
        public List<ReportData> subtype;
    }

    public List<ReportData> datas;
}
