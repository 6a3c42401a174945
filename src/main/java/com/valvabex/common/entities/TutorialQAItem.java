/*
 * Tutorial question-and-answer entry read from XML attributes. The constructor records resource
 * ids for the question, answer, image, link and video, and turns the type attribute into a bit
 * mask of QAItemType flags. init must then be called with a Context to resolve those ids into
 * strings; before that, the string getters return null. The has and is methods test the mask, so
 * one item can carry several content kinds at once.
 */
package com.valvabex.common.entities;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

public class TutorialQAItem {

    /**
     * Matched exactly and case-sensitively against each attribute name; attributes with other
     * names are ignored.
     */
    private static final String QuestionTag = "question";
    private static final String AnswerTag = "answer";
    private static final String TypeTag = "type";
    private static final String ImageTag = "image";
    private static final String UrlTag = "url";
    private static final String VideoTag = "videoUrl";

    private int questionResId;
    private String question;
    private int answerResId;
    private String answer;
    private String imageUrl;
    private int imageId;
    private String url;
    private int urlId;
    private String videoUrl;
    private int videoUrlId;

    /**
     * Bit mask of QAItemType flags; 0 means no kind is set, so every has method returns false.
     */
    private int type = 0;
    private String typeString;

    /**
     * Reads each attribute once; a missing attribute leaves its id at 0 and one that is not a
     * resource reference gets -1, and init skips both because it only resolves ids above 0.
     */
    public TutorialQAItem(AttributeSet attr){
        for(int i = 0; i < attr.getAttributeCount(); i++){

            String attribute = attr.getAttributeName(i);

            if( QuestionTag.equals(attribute) ){
                questionResId = attr.getAttributeResourceValue(i, -1);
            }
            else if( AnswerTag.equals(attribute) ){
                answerResId = attr.getAttributeResourceValue(i, -1);
            }
            else if( TypeTag.equals(attribute) ){
                typeString = attr.getAttributeValue(i);
                // The mask is complete once the constructor returns, so init can rely on
                // isImageInternal.
                parseTypeString(typeString);
            }
            else if( ImageTag.equals(attribute) ){
                imageId = attr.getAttributeResourceValue(i, -1);
            }
            else if( UrlTag.equals(attribute) ){
                urlId = attr.getAttributeResourceValue(i, -1);
            }
            else if( VideoTag.equals(attribute) ){
                videoUrlId = attr.getAttributeResourceValue(i, -1);
            }
        }
    }

    public void init(Context context) {
        if( questionResId > 0 ){
            question = context.getString(questionResId);
        }
        if( answerResId > 0 ){
            answer = context.getString(answerResId);
        }
        // An internal image keeps only imageId, for use through getImageResourceId; only external
        // images are resolved to a URL string.
        if( imageId > 0 && !isImageInternal() ){
            imageUrl = context.getString(imageId);
        }
        if( urlId > 0 ){
            url = context.getString(urlId);
        }
        if( videoUrlId > 0 ){
            videoUrl = context.getString(videoUrlId);
        }
    }

    /**
     * Splits on '|', e.g. "textAnswer|internalImage" ORs 0x01 and 0x04 into type 0x05. Names must
     * match the enum constants exactly, with no spaces around the bar; valueOf throws
     * IllegalArgumentException for any other name, and that escapes the constructor.
     */
    private void parseTypeString(String s){
        Log.i("TutorialQAItem", "parsing type string: ".concat(s) );
        String[] types = s.split("\\|");
        for(int i = 0; i < types.length; i++){
            Log.i("TutorialQAItem", "types[" + i + "] = ".concat(types[i]) );
            QAItemType t = QAItemType.valueOf(types[i]);
            if( t != null ){
                Log.e("TutorialQAItem", "type is: " + t);
                type |= t.flag;
                Log.e("TutorialQAItem", "type flags = " + type);
            }
            else {
                Log.e("TutorialQAItem", "unknown type string: ".concat(types[i]) );
            }
        }
    }


    public String getQuestion(){ return question; }
    public String getAnswer(){ return answer; }
    public String getImageUrl(){ return imageUrl; }
    public int getImageResourceId(){ return imageId; }
    public String getUrl(){ return url; }
    public String getVideoUrl(){ return videoUrl; }

    public boolean hasTextAnswer(){
        return (type & QAItemType.textAnswer.flag) != 0;
    }
    public boolean hasImage(){
        return (type & (QAItemType.internalImage.flag | QAItemType.externalImage.flag)) != 0;
    }
    /**
     * True only when the internalImage bit is set; with both image bits set the image still counts
     * as internal.
     */
    public boolean isImageInternal(){
        return hasImage() && (type & QAItemType.internalImage.flag) != 0;
    }
    public boolean hasHtml(){
        // Adding the two masked values acts like OR because the bits differ; true if either HTML
        // bit is set.
        return ((type & QAItemType.internalHtml.flag) + (type & QAItemType.externalHtml.flag)) != 0;
    }
    public boolean hasVideo(){
        // Same test as hasHtml, for the internal and external video bits.
        return ((type & QAItemType.internalVideo.flag) + (type & QAItemType.externalVideo.flag)) != 0;
    }
}
