package unnamed;

import com.alibaba.android.dingtalk.userbase.idl.ownness.AutoReplyTextModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One automatic reply of a status: its text, whom it mentions (name to open id) and whether it
 * is the chosen one or a template.
 */
public class AutoReplyTextObject implements Serializable, Cloneable {
    private static final long serialVersionUID = 2871694045392518702L;

    public String id;
    public String text;
    public boolean isSelected;
    public boolean isTemplate;
    public Map<String, String> atOpenIds;

    /**
     * A null model gives null.
     */
    public static AutoReplyTextObject fromIdl(AutoReplyTextModel idl) {
        if (idl == null) {
            return null;
        }
        AutoReplyTextObject object = new AutoReplyTextObject();
        object.id = idl.id;
        object.text = idl.text;
        object.isSelected = ConvertVoUtil.convertInteger(idl.isSelected) == 1;
        object.isTemplate = ConvertVoUtil.convertInteger(idl.isTemplate) == 1;
        object.atOpenIds = toAtOpenIds(idl.atOpenIds);
        return object;
    }

    /**
     * A copy of the mentions, so the model and the object never share one map; null stays null.
     */
    public static Map<String, String> toAtOpenIds(Map<String, String> atOpenIds) {
        return atOpenIds == null ? null : new HashMap<String, String>(atOpenIds);
    }

    @Override
    public AutoReplyTextObject clone() {
        try {
            AutoReplyTextObject object = (AutoReplyTextObject) super.clone();
            object.atOpenIds = toAtOpenIds(atOpenIds);
            return object;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
