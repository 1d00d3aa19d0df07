package nordelio.hipposystem.hippohome;

import android.widget.ImageButton;
import android.widget.LinearLayout;

/**
 * Trieda aktívnej komponenty
 *
 */
public class ActiveComponent{

    /** Súradnica aktívneho prvku **/
    protected int left, top;
    /** Rozmery aktívnej zóny **/
    protected int height, width;
    /** Projekčná veľkosť aktívneho prvku **/
    protected int size;
    /** Názov prvku - stlpec zo suboru xml, napr. plyn **/
    protected String name;
    /** popis-Hovorové label zóny, napr. Plynový ventil**/
    protected String description;
    /** Room, ku ktorej zóna patrí **/
    protected String room;
    /** Pomocná premenná k UpdateStatus() **/
    protected int status;

    /** Poschodie prvku **/
    protected int floor;
    /** ID prvku **/
    protected int id;
    /** ImageButton 'image button', cize obrazok, je udalosti stlačenia  **/
    protected ImageButton im;

    /**
     * Konštruktor triedy
     * Nastaví všetky potrebné atribúty, ImageButton sa nenastavuje a musí sa neskor pridat
     **/
    public ActiveComponent(String n, String d, int l, int t, int h, int w, int s, int floor){
        // Only the constructor sets these fields; room and id are not set here, so they stay null
        // and 0 unless a subclass fills them.
        description=d;
        name=n;
        left=l;
        top=t;
        height=h;
        width=w;
        size=s;
        status=0;
        // ImageButton
        im=null;
        this.floor=floor;
    }
    /**
     * Nastavenie atributov pre button (rozmery, atd.)
     * @param mHeight -výška obrazovky
     * @param mWidth - šírka obrazovky
     */
    private void SetButtonAttributes(float mHeight, float mWidth){
        // Tag-druh zariadenia
        im.setTag(name);
        // Prepočítanie projekčných súradníc na reálne súradnice
        im.setX(left*mWidth/1000);
        im.setY(top*mHeight/1000);
        // Nastavenie rozmerov na LayoutParams
        LinearLayout.LayoutParams lLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Nastavenie posledných parametrov
        im.setLayoutParams(lLP);
        im.setAdjustViewBounds(true);
    }
    /**
     * Nastavenie atributov pre button (rozmery, atd.)  - pre horizontálny splitscreen
     */
    public void SetButtonAttributes(){
        // Tag-druh zariadenia
        im.setTag(this.name);
        // Nastavenie rozmerov na LayoutParams
        LinearLayout.LayoutParams lLP=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Nastavenie posledných parametrov
        im.setLayoutParams(lLP);
        im.setAdjustViewBounds(true);
    }
    // Gettery
    /**Vráti status aktivní komponenty**/
    public int GetStatus() {return this.status;}
    /**Vráti technický názov aktivnej komponenty**/
    public String GetName() {return this.name;}
    /**Vráti hovorový/popisný názov aktivnej komponenty**/
    public String GetDescription() {return this.description;}
    /**Vráti technický názov roomky, ktorá obsahuje komponentu**/
    public String GetRoom(){return this.room;}
    /**Ľavá súradnica prvku v projekčnom systéme 1000x1000**/
    public int GetLeft(){return left;}
    /**Horná súradnica prvku v projekčnom systéme 1000x1000**/
    public int GetTop(){return top;}
    /**Výška prvku**/
    public int GetHeight(){return height;}
    /**Šírka prvku**/
    public int GetWidth(){return width;}
    /**Veľkosť prvku**/
    public int GetSize(){return size;}
    /**Vracia ImageButton prvku**/
    public ImageButton GetImageButton(){return this.im;}


    /**
     * Aktualizacia stavu celého prvku
     * => Vola funkciu UpdateView()
     * @param s - stav zariadenia
     **/
    public void UpdateStatus(int s){
        // The status is stored before any redraw so that UpdateView in subclasses reads the new
        // value.
        this.status=s;
        if(this.im!=null) UpdateView();

        // A holiday component may have no ImageButton but still needs a redraw when its landscape
        // checkbox exists; if both conditions hold, UpdateView runs twice. The cast assumes any
        // component named "holiday" is a Holiday.
        if(this.name.equals("holiday") && (((Holiday)this).chkbLandscape!=null)) UpdateView();

    }
    /**
     * Aktualizacia stavu prvku z textovej hodnoty, v tejto triede nerobí nič
     * @param s - stav zariadenia
     **/
    public void UpdateStatus(String s){

    }
    /**
     * Pridanie ImageButton-u pre komponentu
     * @param i - nový ImageButton
     * @param mHeight - vyska mobilneho telefonu/tabletu
     * @param mWidth - sírka mobilneho telefonu/tabletu
     * Pri zmene ImageButton-u sa musi volat UpdateView() */
    public void AddImageButton(ImageButton i, float mHeight, float mWidth){
        // The button must be assigned before SetButtonAttributes and UpdateView, because both
        // dereference im and would throw on null.
        this.im=i;
        SetButtonAttributes(mHeight, mWidth);
        UpdateView();
    }
    /**
     * Aktualizuje ikonu v závislosti od status-a, v tejto triede nerobí nič
     */
    protected void UpdateView(){
    }
    /** Nastavenie handlera pre stlačenie ImageButton-a, v tejto triede nerobí nič **/
    public void SetOnClickListener(){
    }
    /**Vráti typ aktivnej komponenty**/
    protected String GetType() {return "";}
}
