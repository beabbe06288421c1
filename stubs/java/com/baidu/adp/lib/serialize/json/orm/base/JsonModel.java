package com.baidu.adp.lib.serialize.json.orm.base;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

/** Stands in for the host framework's JSON model base; the Gson round trip comes from OrmObject. */
public class JsonModel extends OrmObject {
}
