/*
 * Callback that receives a list of model File objects, an error message string and an integer
 * state value.
 */
package com.example.cloudassistance.ConenctionUtils;

import com.example.cloudassistance.model.File;

import java.util.List;

public interface GetFilesCompleteListener
{
    void onGetFilesComplete(List<File> mFiles, String errorMessage, int currentState);
}
