/*
 * Holds one questionnaire question as a survey answer listener; the fragment argument is not
 * stored.
 */
package app.ui.screens;

import app.beacon.Questionnaire;

public class ListenerBinder implements SurveyFragment.OnAnswerListener {
    public final Questionnaire.Question question;

    public ListenerBinder(SurveyFragment f, Questionnaire.Question q) {
        question = q;
    }

}
