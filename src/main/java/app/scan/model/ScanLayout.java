package app.scan.model;

/**
 * Holds fourteen independent Section slots, each null until its setter is called. The accessors do
 * no validation, and their order in the class does not follow slot numbers.
 */
public class ScanLayout {

    private Section slot1 = null;
    private Section slot2 = null;
    private Section slot3 = null;
    private Section slot4 = null;
    private Section slot5 = null;
    private Section slot6 = null;
    private Section slot7 = null;
    private Section slot8 = null;
    private Section slot9 = null;
    private Section slot10 = null;
    private Section slot11 = null;
    private Section slot12 = null;
    private Section slot13 = null;
    private Section slot14 = null;

    /**
     * Each getter returns null for a slot that was never set.
     */
    public Section getSlot13() {
        return slot13;
    }

    public Section getSlot2() {
        return slot2;
    }

    public Section getSlot3() {
        return slot3;
    }

    public Section getSlot12() {
        return slot12;
    }

    public Section getSlot11() {
        return slot11;
    }

    public Section getSlot5() {
        return slot5;
    }

    public Section getSlot14() {
        return slot14;
    }

    public Section getSlot4() {
        return slot4;
    }

    public Section getSlot10() {
        return slot10;
    }

    public Section getSlot9() {
        return slot9;
    }

    public Section getSlot8() {
        return slot8;
    }

    public Section getSlot7() {
        return slot7;
    }

    public Section getSlot1() {
        return slot1;
    }

    public Section getSlot6() {
        return slot6;
    }

    public void setSlot13(final Section s) {
        slot13 = s;
    }

    public void setSlot2(final Section s) {
        slot2 = s;
    }

    public void setSlot3(final Section s) {
        slot3 = s;
    }

    public void setSlot12(final Section s) {
        slot12 = s;
    }

    public void setSlot11(final Section s) {
        slot11 = s;
    }

    public void setSlot5(final Section s) {
        slot5 = s;
    }

    public void setSlot14(final Section s) {
        slot14 = s;
    }

    public void setSlot4(final Section s) {
        slot4 = s;
    }

    public void setSlot10(final Section s) {
        slot10 = s;
    }

    public void setSlot9(final Section s) {
        slot9 = s;
    }

    public void setSlot8(final Section s) {
        slot8 = s;
    }

    public void setSlot7(final Section s) {
        slot7 = s;
    }

    public void setSlot1(final Section s) {
        slot1 = s;
    }

    public void setSlot6(final Section s) {
        slot6 = s;
    }
}
