// Stand-in for xmlwise's Plist; not rebuilt. The XML property list is written by dd-plist.
package xmlwise;

import com.dd.plist.NSObject;

public class Plist
{
    public static String toPlist(Object object)
    {
        return NSObject.fromJavaObject(object).toXMLPropertyList();
    }
}
