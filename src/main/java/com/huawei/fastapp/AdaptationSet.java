package com.huawei.fastapp;

import java.util.ArrayList;

public class AdaptationSet {
    public Object accessibilityDescriptors;
    public Object id;
    public Object representations;
    public Object supplementalProperties;
    public Object type;

    public AdaptationSet(Object arg0, Object arg1, ArrayList<MultiSegmentRepresentation> arg2, Object arg3, Object arg4) {
    }

}
