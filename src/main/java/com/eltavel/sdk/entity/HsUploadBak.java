/*
 * Declares HsUploadBak in the entity package; the class has no members.
 */
package com.eltavel.sdk.entity;

public class HsUploadBak {
}
