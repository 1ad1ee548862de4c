/*
 * Identifies one clip by source, vid, definition and duration. It is used as the key of the
 * manager's ClipCache map and as the input to the cache key of its files.
 */
package unnamed;

import android.text.TextUtils;

public final class ClipParams {
    public String from = "";
    public String vid = "";
    public String definition = "";
    public String duration = "";

    public ClipParams(String from, String vid, String definition, String duration) {
        this.from = from == null? "" : from;
        this.vid = vid == null? "" : vid;
        this.definition = definition == null? "" : definition;
        // duration alone is kept as given, possibly null; equals uses TextUtils.equals and
        // hashCode uses hashOf, and both accept null.
        this.duration = duration;
    }

    /**
     * from "a", vid "b" and definition "hd" give "from=a&vid=b&vqt=hd", and an empty field leaves
     * just its key. duration is left out, so params differing only in duration get separate
     * ClipCache entries but the same file names.
     */
    public final String buildQuery() {
        FluentStringBuilder sb = FluentStringBuilder.getInstance().append("from");
        sb.append("=");
        if(!TextUtils.isEmpty(from))sb.append(from);
        sb.append("&vid=");
        if(!TextUtils.isEmpty(vid))sb.append(vid);
        sb.append("&vqt=");
        if(!TextUtils.isEmpty(definition))sb.append(definition);
        return sb.toString();
    }


    @Override
    public final boolean equals(Object object)
    {
        boolean sameSame = false;
        if (object instanceof ClipParams)
        {
            ClipParams o = (ClipParams) object;
            sameSame = TextUtils.equals(o.from, from) && TextUtils.equals(o.vid, vid) && TextUtils.equals(o.definition, definition) && TextUtils.equals(o.duration, duration);
        }
        return sameSame;
    }

    @Override
    public final int hashCode()
    {
        int h = hashOf(from);
        h = 31 * h + hashOf(vid);
        h = 31 * h + hashOf(definition);
        h = 31 * h + hashOf(duration);
        return h;
    }

    private static int hashOf(String s)
    {
        return s == null ? 0 : s.hashCode();
    }
}
