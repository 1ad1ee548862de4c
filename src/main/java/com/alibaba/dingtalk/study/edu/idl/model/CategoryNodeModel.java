/*
 * Node of a category tree: data holds this node's category, and children holds nested nodes of the
 * same type, each decoded by field number.
 */
package com.alibaba.dingtalk.study.edu.idl.model;

import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.List;

public class CategoryNodeModel implements Marshal {
    @FieldId(1)
    public CategoryVOModel data;
    @FieldId(2)
    public List<CategoryNodeModel> children;

    @Override
    public void decode(int subIndex, Object value) {
        switch (subIndex) {
            case 1:
                this.data = (CategoryVOModel)value;
                break;
            case 2:
                this.children = (List<CategoryNodeModel>)value;
                break;
        }
    }
}
