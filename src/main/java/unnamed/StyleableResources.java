package unnamed;

import com.alibaba.dingtalk.study.R;

/**
 * The attribute arrays the app's widgets read by index.
 */
public final class StyleableResources {

    public static final class Styleable {
        /** textSize, hasBorder, borderColor, borderWidth */
        public static final int[] AvatarImageView = R.styleable.StudyAvatarImageView;
        /** scale on focus */
        public static final int[] ScaleCardView = R.styleable.ScaleCardView;
    }
}
