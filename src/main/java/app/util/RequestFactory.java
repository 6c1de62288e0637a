/*
 * Builds Section objects for scan settings. Each builder uses the key's value for the printer
 * family as the system ID and the key's name as the title. It then attaches labels taken from
 * strings, from one value or from the family's ScanSetting options.
 */
package app.util;

import app.scan.model.Section;
import app.scan.model.SectionLabel;
import app.scan.options.PrinterFamily;
import app.scan.options.ScanSetting;
import app.scan.options.SettingKey;

import java.util.ArrayList;
import java.util.List;

public class RequestFactory {

    public static Section buildFromStrings(List<String> labels, SettingKey key, PrinterFamily family) {
        List<SectionLabel> sectionLabels = new ArrayList<>();
        // Adds one label per string, in list order. An empty list gives a section with no labels,
        // and no index is set here.
        for (String label: labels) {
            sectionLabels.add(new SectionLabel(label));
        }
        String systemId = key.valueFor(family);
        Section section = new Section(systemId, key);
        section.setLabels(sectionLabels);
        section.setTitle(key.getName());
        return section;
    }

    /**
     * Builds a single-label section from the label and key the source gives for this family; the index is
     * set to 0.
     */
    public static Section buildFromSource(ScanSetting source, SettingKey key, PrinterFamily family) {
        String label = source.valueFor(family);
        Section section = buildFromSequence(label, key, family);
        // buildFromSequence always adds exactly one label, so index 0 is that label; only this
        // builder sets a key on it.
        section.getLabels().get(0).setKey(source.getKey());
        return section;
    }

    public static Section buildFromSequence(CharSequence value, SettingKey key, PrinterFamily family) {
        List<SectionLabel> sectionLabels = new ArrayList<>();
        SectionLabel sectionLabel = new SectionLabel(value);
        sectionLabels.add(sectionLabel);
        String systemId = key.valueFor(family);
        Section section = new Section(systemId, key);
        section.setIndex(0);
        section.setLabels(sectionLabels);
        section.setTitle(key.getName());
        return section;
    }

    public static Section buildFromSources(SettingKey key, PrinterFamily family) {
        List<SectionLabel> sectionLabels = new ArrayList<>();
        // Labels follow the order that optionsFor returns, and unlike in buildFromSource none of
        // them gets a key.
        for (ScanSetting source: ScanSetting.optionsFor(family, key)) {
            String label = source.valueFor(family);
            SectionLabel sectionLabel = new SectionLabel(label);
            sectionLabels.add(sectionLabel);
        }
        String systemId = key.valueFor(family);
        Section section = new Section(systemId, key);
        section.setLabels(sectionLabels);
        section.setTitle(key.getName());
        return section;
    }
}
