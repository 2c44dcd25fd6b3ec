/*
 * Issues asset sequence numbers and asset ids by running the IDQuery operation for the asset_id
 * counter, one value per call. An id joins a one-letter major prefix, the current time to the
 * second and the six-digit padded sequence, the same layout AssetConfig.buildAssetNo produces. A
 * failed operation is rethrown wrapped in a RuntimeException.
 */
package zyan.asset;

import dataq.core.operation.OperationResult;
import dataq.ui.vaadin.dialog.DialogBox;
import dataq.util.DateTime;

import zyan.asset.operation.ZyanAssetEnum;

public class AssetService {
    public static AssetService create(){
        return new AssetService();
    }

    /**
     * Each call consumes one value of the asset_id counter.
     */
    public int  nextAssetSeq(){
        OperationResult or = ZyanAssetEnum.IDQuery.createOperation()
                .setParam("idName","asset_id")
                .setParam("nBatch",1)
                .execute();
        if(or.isSuccess()) {
            return or.ifException(e->DialogBox.fromException(e).open()).asInt();
        }
        else {
            throw new RuntimeException(or.getException());
        }
    }

    public String nextAssetId(MajorCategory major){
        OperationResult or = ZyanAssetEnum.IDQuery.createOperation()
                .setParam("idName","asset_id")
                .setParam("nBatch",1)
                .execute();
        if(or.isSuccess()) {
            return buildAssetNo(major,or.ifException(e->DialogBox.fromException(e).open()).asInt());
        }
        else {
            throw new RuntimeException(or.getException());
        }
    }
    public String nextSoftwareAssetId(){
        return nextAssetId(MajorCategory.SOFTWARE);
    }

    public String nextHardwareAssetId(){
        return nextAssetId(MajorCategory.HARDWARE);
    }

    public String nextVirtualAssetId(){
        return nextAssetId(MajorCategory.VIRTUAL);
    }

    public String nextVirtualGroupId() { return nextAssetId(MajorCategory.VIRTUAL_GROUP); }

    public String nextYwxtId() { return nextAssetId(MajorCategory.YWXT); }

    /**
     * The prefix is H, V, S, Y or G by major, and O otherwise. It is followed by yyyyMMddHHmmss, a
     * dash and the index padded to six digits, so index 7 for software gives S, 14 time digits and
     * -000007.
     */
    private String buildAssetNo(MajorCategory major, int index){
        StringBuilder   s = new StringBuilder();

        switch (major){
            case HARDWARE:
                s.append('H');
                break;
            case VIRTUAL:
                s.append('V');
                break;
            case SOFTWARE:
                s.append('S');
                break;
            case YWXT:
                s.append('Y');
                break;
            case VIRTUAL_GROUP:
                s.append('G');
                break;
            default:
                s.append('O');
        }
        DateTime now = DateTime.now();
        s.append(String.format("%04d%02d%02d%02d%02d%02d",now.getYear(),now.getMonth(),now.getDay(),
                now.getHour(),now.getMinute(),now.getSecond()));
        s.append('-');
        s.append(String.format("%06d",index));

        return s.toString();
    }
}
