/*
 * Names asset operation types and writes one operation log row per change. createDbLogger returns
 * a DbLogger whose opType is the constant's name. Callers chain setters and then call log(). log()
 * inserts the asset number, current time, operator, type and message into tb_asset_oplog and
 * commits. setAccess must be called before log(), or access is null and log() throws.
 */
package zyan.asset.operation;

import dataq.core.jdbc.DBAccess;
import dataq.util.DateTime;

public enum LogType
{
    AssetAdd, AssetUpdate, AssetDelete, AssetAttach, AssetDetach,
    AssetMaintainLogAdd, AssetStatusUpdate, AssetAppNameUpdate;

    DbLogger createDbLogger()
    {
        return new DbLogger(this.name());
    }
    static class DbLogger
    {
        /**
         * These default to empty strings, so unset values are inserted as "" and createLog can
         * append to log directly.
         */
        private String assetNo = "";
        private String beforeProps = "";
        private String afterProps = "";
        private String opr = "";
        private String opType;
        private String log = "";
        private DBAccess access;
        DbLogger(String opType)
        {
            this.opType = opType;
        }

        public void log() throws Exception
        {
            String sql = "INSERT INTO `tb_asset_oplog`(`d_asset_no`,`d_datetime`,`d_opr`,`d_optype`,`d_log`)" +
                    "VALUES(?,?,?,?,?);";

            // The parameter order matches the column list: asset number, time, operator, type,
            // message.
            access.execute(sql, new Object[]{
                    assetNo,
                    DateTime.formatNow(),
                    opr,
                    opType,
                    createLog()});

            access.commit();

        }

        /**
         * An explicit message wins. Otherwise the message is built from the non-empty props:
         * before="a", after="b" gives "before={a}, after={b}, ". The result is written back into
         * log, so later calls return it unchanged.
         */
        private String createLog()
        {
            if(log != null && !log.isEmpty()) return log;

            if(beforeProps != null && ! beforeProps.isEmpty())
                log += "before={"+beforeProps+"}, ";

            if(afterProps != null && ! afterProps.isEmpty())
                log += "after={"+afterProps+"}, ";

            // Reached when both props are null or empty. For example, both null gives
            // "before=null,after=null".
            if(log.isEmpty())
            {
                log += "before="+ (beforeProps == null? "null" : beforeProps) +",";
                log += "after="+ (afterProps == null? "null" : afterProps);
            }
            return log;
        }

        public DbLogger setAccess(DBAccess access)
        {
            this.access = access;
            return this;
        }

        public DbLogger setAssetNo(String assetNo)
        {
            this.assetNo = assetNo;
            return this;
        }

        public DbLogger setBeforeProps(String beforeProps)
        {
            this.beforeProps = beforeProps;
            return this;
        }

        public DbLogger setAfterProps(String afterProps)
        {
            this.afterProps = afterProps;
            return this;
        }

        public DbLogger setOpr(String opr)
        {
            this.opr = opr;
            return this;
        }

        public DbLogger setLog(String log)
        {
            this.log = log;
            return this;
        }
    }
}
