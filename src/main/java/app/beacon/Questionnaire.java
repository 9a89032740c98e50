/*
 * Wraps a questionnaire received as JSON. The constructor turns each entry of its questions array
 * into a Question that keeps its raw JSONObject. setAnswer stores answers in those objects, and
 * buildAnswers collects them as {"answers": [...]}, with each copied answer tagged by its question
 * id. The Question getters read their fields on demand and return defaults when a key can't be
 * read.
 */
package app.beacon;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Questionnaire {
    public final Question[] questions;

    /**
     * Throws JSONException if the text is not an object, if it has no questions array, or if any
     * entry is not an object. No partial questionnaire is built.
     */
    public Questionnaire(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        final JSONArray objectQuestions = object.getJSONArray("questions");
        questions = new Question[objectQuestions.length()];
        for (int i=0; i<questions.length; i++) {
            questions[i] = new Question(objectQuestions.getJSONObject(i));
        }
    }

    /**
     * Questions without an answer are skipped. Each answer is copied through toString and
     * reparsed, so adding questionId leaves the stored answer unchanged. For example, answer
     * {"value":3} on question id 7 yields {"value":3,"questionId":7}.
     */
    public JSONObject buildAnswers() {
        final JSONArray array = new JSONArray();

        for (int i=0; i< questions.length; i++) {
            try {
                final JSONObject answer = questions[i].getAnswer();
                if (answer != null) {
                    final JSONObject object = new JSONObject(answer.toString());
                    // getId returns 0 for a question without an id, so its answer carries
                    // questionId 0.
                    object.put("questionId", questions[i].getId());
                    array.put(object);
                }
            } catch (JSONException e) {
            }
        }

        try {
            return new JSONObject().put("answers", array);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static class Question {
        public static enum QuestionType {
            MULTIPLE, TEXT, RATING
        }

        /**
         * The constructor stores this object itself, not a copy, so setAnswer writes into the
         * object taken from the parsed questions array.
         */
        public final JSONObject json;

        public Question(JSONObject json) {
            this.json = json;
        }

        public boolean isMultiple() {
            try {
                return json.getBoolean("multiple");
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        /**
         * Returns an empty array when answers is missing or any element can't be read.
         */
        public String[] getChoices() {
            String[] choices;
            try {
                final JSONArray answers = json.getJSONArray("answers");
                choices = new String[answers.length()];
                for (int i=0; i<choices.length; i++) {
                    choices[i] = answers.getString(i);
                }
            } catch (JSONException e) {
                return new String[]{};
            }
            return choices;
        }

        /**
         * Returns 0 when nbStars is missing or is not a number.
         */
        public int getStars() {
            try {
                return json.getInt("nbStars");
            } catch (JSONException e) {
                e.printStackTrace();
                return 0;
            }
        }

        public String getText() {
            try {
                return json.getString("question");
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * Passing a null answer to put removes the key. After that, getAnswer returns null and
         * buildAnswers skips this question.
         */
        public void setAnswer(JSONObject answer) {
            try {
                json.put("answer", answer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns null, rather than throwing, when there is no answer or the answer is not an
         * object.
         */
        public JSONObject getAnswer() {
            try {
                return json.getJSONObject("answer");
            } catch (JSONException e) {
            }
            return null;
        }

        public int getId() {
            try {
                return json.getInt("id");
            } catch (JSONException e) {
                e.printStackTrace();
                return 0;
            }
        }

    }
}
