/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.albetia.lovebook.second.model.diary;

public class DiaryWorkModel {
}
