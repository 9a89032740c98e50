package app.realm.model;

import io.realm.internal.ColumnInfo;

/**
 * Ten column indices plus maxColumnIndex. Nothing here assigns them, so each stays 0 unless
 * assigned. copy() copies all eleven from src to dst; both must be ModelColumnInfo, or the casts
 * throw.
 */
public final class ModelColumnInfo extends ColumnInfo {
    public long firstIndex;
    public long secondIndex;
    public long thirdIndex;
    public long fourthIndex;
    public long fifthIndex;
    public long sixthIndex;
    public long seventhIndex;
    public long eighthIndex;
    public long ninthIndex;
    public long tenthIndex;

    public long maxColumnIndex;

    @Override
    public final void copy(ColumnInfo src, ColumnInfo dst) {
        final ModelColumnInfo srcInfo = (ModelColumnInfo) src;
        final ModelColumnInfo dstInfo = (ModelColumnInfo) dst;
        dstInfo.firstIndex = srcInfo.firstIndex;
        dstInfo.secondIndex = srcInfo.secondIndex;
        dstInfo.thirdIndex = srcInfo.thirdIndex;
        dstInfo.fourthIndex = srcInfo.fourthIndex;
        dstInfo.fifthIndex = srcInfo.fifthIndex;
        dstInfo.sixthIndex = srcInfo.sixthIndex;
        dstInfo.seventhIndex = srcInfo.seventhIndex;
        dstInfo.eighthIndex = srcInfo.eighthIndex;
        dstInfo.ninthIndex = srcInfo.ninthIndex;
        dstInfo.tenthIndex = srcInfo.tenthIndex;
        dstInfo.maxColumnIndex = srcInfo.maxColumnIndex;
    }

    protected ModelColumnInfo() {
        super(0, false);
    }
}
