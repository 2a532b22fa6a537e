package it.beltato.english4kids.objects;

/**
 * A question or an answer as stored in the Database. An answer has the id of its question.
 */
public class Frase {

    private int id;
    private String frase;

    public Frase(int id, String frase) {
        this.id = id;
        this.frase = frase;
    }

    public int getId() {
        return id;
    }

    public String getFrase() {
        return frase;
    }

    @Override
    public String toString() {
        return id + " " + frase;
    }
}
