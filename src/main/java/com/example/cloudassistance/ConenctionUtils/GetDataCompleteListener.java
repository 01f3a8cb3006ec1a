/*
 * Single-method callback that receives a list of untyped data objects and an error message string.
 */
package com.example.cloudassistance.ConenctionUtils;

import java.util.List;

public interface GetDataCompleteListener
{
    void onGetDatasComplete(List<Object> mDatas, String errorMessage);
}
