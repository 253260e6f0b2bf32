/*
 * Holds a fixed bilingual bank of quiz questions as one immutable list, built once when the class
 * is initialised. Each question pairs a French and an English prompt with one main answer and zero
 * or more extra accepted spellings. These are written as joined lowercase tokens, such as
 * "buenosaires", "chauvesouris" and "elephantdafrique". The class cannot be instantiated and
 * exposes only the nested record type and the static list, so callers iterate or index the list
 * and choose the language field themselves. Topics are marked only by source comments; no field
 * records which topic an entry belongs to.
 */
package com.sytelix.arcadiagames.minigame.impl;

import java.util.List;

/**
 * Question bank for the quiz minigames. Each entry provides a French and an
 * English version of the question, a main accepted answer and a list of
 * alternative accepted answers (lowercase, accent-free).
 */
public final class QuizQuestions {

    /**
     * Private and empty, so no instance can be created. The class serves only as a holder for the
     * nested record and the shared constant.
     */
    private QuizQuestions() {}

    /**
     * The prompts and the answers carry no language tag. A single variants list can mix French and
     * English spellings, such as "caire" and "cairo" for the same question, and the main answer
     * may be in either language. Some variants are fragments of the answer, such as "aires" for
     * "buenosaires" or "gogh" for "vangogh", so any check that accepts a variant also accepts that
     * shorter form. The variants list can be empty (List.of()), so callers must treat "no
     * variants" as normal. As a record, equality and hashCode cover all four components, including
     * the list contents.
     */
    public record QuizQuestion(String fr, String en, String answer, List<String> variants) {}

    /**
     * List.of yields an unmodifiable list, so add, set or remove throw
     * UnsupportedOperationException. A null entry would throw NullPointerException during class
     * initialisation and stop the class from loading. Order follows declaration, so inserting a
     * question shifts the index of every later one. Answer text does not identify a question:
     * "paris" answers both the French capital and the Louvre question, "4" answers several
     * counting questions, "cub" is a variant in two entries, and "neptune" is both a planet answer
     * and a sea-god variant. Numeric answers are digit strings such as "300000", with spelled-out
     * variants in both languages, so numbers are matched as text rather than parsed.
     */
    public static final List<QuizQuestion> ALL = List.of(
            // ── Geography ─────────────────────────────────────────────────────
            new QuizQuestion("Quelle est la capitale de la France ?", "What is the capital of France?", "paris", List.of()),
            new QuizQuestion("Quelle est la capitale du Japon ?", "What is the capital of Japan?", "tokyo", List.of()),
            new QuizQuestion("Quelle est la capitale du Brésil ?", "What is the capital of Brazil?", "brasilia", List.of()),
            new QuizQuestion("Quelle est la capitale de l'Australie ?", "What is the capital of Australia?", "canberra", List.of()),
            new QuizQuestion("Quelle est la capitale du Canada ?", "What is the capital of Canada?", "ottawa", List.of()),
            new QuizQuestion("Quelle est la capitale de l'Égypte ?", "What is the capital of Egypt?", "lecaire", List.of("caire", "cairo")),
            new QuizQuestion("Quelle est la capitale de l'Argentine ?", "What is the capital of Argentina?", "buenosaires", List.of("aires")),
            new QuizQuestion("Quelle est la capitale de la Nouvelle-Zélande ?", "What is the capital of New Zealand?", "wellington", List.of()),
            new QuizQuestion("Quel fleuve traverse la ville du Caire ?", "Which river flows through Cairo?", "nil", List.of("nile")),
            new QuizQuestion("Quel fleuve traverse la ville de Londres ?", "Which river flows through London?", "tamise", List.of("thames")),
            new QuizQuestion("Quel fleuve traverse Budapest, la capitale de la Hongrie ?", "Which river flows through Budapest, the capital of Hungary?", "danube", List.of()),
            new QuizQuestion("Quel fleuve traverse la ville de Paris ?", "Which river flows through Paris?", "seine", List.of()),
            new QuizQuestion("Sur quel continent se trouve le pays le plus peuplé du monde, la Chine ?", "On which continent is China, the most populous country in the world?", "asie", List.of("asia")),
            new QuizQuestion("Combien y a-t-il de continents sur Terre ?", "How many continents are there on Earth?", "7", List.of("sept", "seven")),
            new QuizQuestion("Quel est le plus grand océan du monde ?", "What is the largest ocean in the world?", "pacifique", List.of("pacific")),
            new QuizQuestion("Quel océan borde la côte ouest de la France ?", "Which ocean borders the west coast of France?", "atlantique", List.of("atlantic")),
            new QuizQuestion("Quel est le plus haut sommet du monde ?", "What is the highest peak in the world?", "everest", List.of()),
            new QuizQuestion("Dans quel pays se trouve le mont Fuji ?", "In which country is Mount Fuji located?", "japon", List.of("japan")),
            new QuizQuestion("Dans quel pays se trouve le mont Kilimandjaro ?", "In which country is Mount Kilimanjaro located?", "tanzanie", List.of("tanzania")),
            new QuizQuestion("Quelle est la monnaie du Japon ?", "What is the currency of Japan?", "yen", List.of()),
            new QuizQuestion("Quelle est la monnaie officielle du Mexique ?", "What is the official currency of Mexico?", "peso", List.of()),
            new QuizQuestion("Quel pays possède le plus grand territoire au monde ?", "Which country has the largest territory in the world?", "russie", List.of("russia")),
            new QuizQuestion("Quel pays est représenté par un drapeau rouge avec une étoile blanche et un croissant blanc ?", "Which country has a red flag with a white star and white crescent?", "turquie", List.of("turkey", "turkiye")),
            new QuizQuestion("Quel pays possède un drapeau avec une feuille d'érable rouge ?", "Which country has a flag with a red maple leaf?", "canada", List.of()),
            new QuizQuestion("Quelle est la capitale du Kenya ?", "What is the capital of Kenya?", "nairobi", List.of()),
            new QuizQuestion("Quelle est la capitale de la Norvège ?", "What is the capital of Norway?", "oslo", List.of()),
            new QuizQuestion("Quel fleuve traverse Rome, la capitale de l'Italie ?", "Which river flows through Rome, the capital of Italy?", "tibre", List.of("tiber")),
            new QuizQuestion("Sur quel continent se trouve le Sahara, le plus grand désert chaud du monde ?", "On which continent is the Sahara, the largest hot desert in the world?", "afrique", List.of("africa")),
            new QuizQuestion("Quelle est la capitale de la Thaïlande ?", "What is the capital of Thailand?", "bangkok", List.of()),

            // ── World History ─────────────────────────────────────────────────
            new QuizQuestion("En quelle année la Première Guerre mondiale a-t-elle commencé ?", "In what year did the First World War begin?", "1914", List.of("milneufcentquatorze", "nineteenfourteen")),
            new QuizQuestion("En quelle année la Seconde Guerre mondiale s'est-elle terminée ?", "In what year did the Second World War end?", "1945", List.of("milneufcentquarantecinq", "nineteenfortyfive")),
            new QuizQuestion("Quel navigateur génois a traversé l'Atlantique en 1492 ?", "Which Genoese navigator crossed the Atlantic in 1492?", "colomb", List.of("christophecolomb", "columbus", "christophercolumbus")),
            new QuizQuestion("En quelle année la Révolution française a-t-elle commencé ?", "In what year did the French Revolution begin?", "1789", List.of("milseptcentquatrevingtneuf", "seventeeneightynine")),
            new QuizQuestion("Quel pays a largué les bombes atomiques sur Hiroshima et Nagasaki ?", "Which country dropped atomic bombs on Hiroshima and Nagasaki?", "etatsunis", List.of("usa", "us", "america", "amerique", "unitedstates")),
            new QuizQuestion("Qui était le leader de l'Allemagne nazie pendant la Seconde Guerre mondiale ?", "Who was the leader of Nazi Germany during the Second World War?", "hitler", List.of("adolfhitler")),
            new QuizQuestion("En quelle année l'homme a-t-il marché sur la Lune pour la première fois ?", "In what year did a human first walk on the Moon?", "1969", List.of("milneufcentsoixanteneuf", "nineteensixtynine")),
            new QuizQuestion("Quelle civilisation a construit les grandes pyramides de Gizeh ?", "Which civilization built the Great Pyramids of Giza?", "egyptiens", List.of("egypte", "egypt", "egyptians", "ancienneegypte", "ancientegypt")),
            new QuizQuestion("En quelle année la chute du mur de Berlin a-t-elle eu lieu ?", "In what year did the Berlin Wall fall?", "1989", List.of("milneufcentquatrevingtneuf", "nineteeneightynine")),
            new QuizQuestion("Quel général corse est devenu Empereur des Français en 1804 ?", "Which Corsican general became Emperor of the French in 1804?", "napoleon", List.of("napoleonbonaparte", "bonapart", "bonaparte")),
            new QuizQuestion("En quelle année Christophe Colomb est-il arrivé en Amérique ?", "In what year did Christopher Columbus arrive in the Americas?", "1492", List.of("milquatrecentquatrevingtdouze", "fourteenninety2", "fourteenninetytwo")),
            new QuizQuestion("Quelle nation a été la première à accorder le droit de vote aux femmes en 1893 ?", "Which nation was the first to grant women the right to vote, in 1893?", "nouvellezelande", List.of("newzealand", "newzealande", "zelande")),
            new QuizQuestion("Qui a dirigé l'URSS pendant la majeure partie de la Seconde Guerre mondiale ?", "Who led the USSR for most of the Second World War?", "staline", List.of("stalin", "josefstalin", "josephstaline")),
            new QuizQuestion("Quel empire a construit le Colisée à Rome ?", "Which empire built the Colosseum in Rome?", "romain", List.of("rome", "roman", "empireromain", "romanempire", "romains")),
            new QuizQuestion("En quelle année la Révolution russe bolchevique a-t-elle eu lieu ?", "In what year did the Bolshevik Russian Revolution take place?", "1917", List.of("milneufcentdixsept", "nineteenseventeen")),
            new QuizQuestion("Quel scientifique a formulé la théorie générale de la relativité ?", "Which scientist formulated the general theory of relativity?", "einstein", List.of("alberteinstein")),
            new QuizQuestion("Quelle invention de Gutenberg a révolutionné la diffusion du savoir au XVe siècle ?", "Which Gutenberg invention revolutionized the spread of knowledge in the 15th century?", "imprimerie", List.of("printingpress", "impression", "presse", "press")),
            new QuizQuestion("Quel président américain a été assassiné en 1963 à Dallas ?", "Which American president was assassinated in Dallas in 1963?", "kennedy", List.of("jfk", "johnkennedy", "johnfkennedy", "johnfitzgeraldkennedy")),
            new QuizQuestion("Quelle civilisation a inventé l'écriture cunéiforme ?", "Which civilization invented cuneiform writing?", "sumeriens", List.of("sumer", "sumerian", "sumerians", "mesopotamie", "mesopotamia")),
            new QuizQuestion("En quelle année Magellan a-t-il entamé le premier tour du monde ?", "In what year did Magellan begin the first circumnavigation of the globe?", "1519", List.of("milcinqcentdixneuf", "fifteennineteen")),
            new QuizQuestion("Quel empire a dominé une grande partie de l'Eurasie au XIIIe siècle sous Gengis Khan ?", "Which empire dominated much of Eurasia in the 13th century under Genghis Khan?", "mongol", List.of("mongolie", "mongolia", "mongols", "empiremongol", "mongolempire")),
            new QuizQuestion("Quel traité a mis fin à la Première Guerre mondiale en 1919 ?", "Which treaty ended the First World War in 1919?", "versailles", List.of("traitedeversailles", "treatyofversailles")),
            new QuizQuestion("Quel leader indien a mené la résistance non-violente contre la domination britannique ?", "Which Indian leader led the non-violent resistance against British rule?", "gandhi", List.of("mahatmagandhi", "mohandasgandhi")),
            new QuizQuestion("Quel pharaon égyptien a régné le plus longtemps, environ 66 ans, vers 1279-1213 av. J.-C. ?", "Which Egyptian pharaoh reigned for approximately 66 years, around 1279–1213 BC?", "ramses", List.of("ramessesii", "ramsesii", "ramses2", "ramseslegrand", "ramesses")),

            // ── Science ───────────────────────────────────────────────────────
            new QuizQuestion("Quel est le symbole chimique de l'or ?", "What is the chemical symbol for gold?", "au", List.of("or", "gold")),
            new QuizQuestion("Quel est le symbole chimique du fer ?", "What is the chemical symbol for iron?", "fe", List.of("fer", "iron")),
            new QuizQuestion("Quelle est la formule chimique de l'eau ?", "What is the chemical formula for water?", "h2o", List.of()),
            new QuizQuestion("Quel est le symbole chimique de l'oxygène ?", "What is the chemical symbol for oxygen?", "o", List.of("oxygene", "oxygen")),
            new QuizQuestion("Quel est le symbole chimique du sodium ?", "What is the chemical symbol for sodium?", "na", List.of("sodium")),
            new QuizQuestion("Quel est le symbole chimique du plomb ?", "What is the chemical symbol for lead?", "pb", List.of("plomb", "lead")),
            new QuizQuestion("Quel est le symbole chimique de l'argent ?", "What is the chemical symbol for silver?", "ag", List.of("argent", "silver")),
            new QuizQuestion("Quelle est la formule chimique du dioxyde de carbone ?", "What is the chemical formula for carbon dioxide?", "co2", List.of()),
            new QuizQuestion("Quel est le symbole chimique du potassium ?", "What is the chemical symbol for potassium?", "k", List.of("potassium", "kalium")),
            new QuizQuestion("Combien d'os compte le corps humain adulte ?", "How many bones does the adult human body have?", "206", List.of("deuxcentsix", "twohundredandsix", "twohundredsix")),
            new QuizQuestion("Combien de dents permanentes possède un adulte humain ?", "How many permanent teeth does a human adult have?", "32", List.of("trentedeux", "thirtytwo")),
            new QuizQuestion("Quel est l'os le plus long du corps humain ?", "What is the longest bone in the human body?", "femur", List.of("thighbone")),
            new QuizQuestion("Quel organe pompe le sang dans le corps humain ?", "Which organ pumps blood through the human body?", "coeur", List.of("heart")),
            new QuizQuestion("Quel organe filtre le sang et produit l'urine ?", "Which organ filters blood and produces urine?", "rein", List.of("reins", "kidney", "kidneys")),
            new QuizQuestion("Combien de chambres le cœur humain possède-t-il ?", "How many chambers does the human heart have?", "4", List.of("quatre", "four")),
            new QuizQuestion("Quel est l'os le plus petit du corps humain ?", "What is the smallest bone in the human body?", "etrier", List.of("stapes", "stirrup")),
            new QuizQuestion("Quelle planète est la plus proche du Soleil ?", "Which planet is closest to the Sun?", "mercure", List.of("mercury")),
            new QuizQuestion("Quelle est la planète la plus grande du système solaire ?", "What is the largest planet in the solar system?", "jupiter", List.of()),
            new QuizQuestion("Combien de planètes compte le système solaire ?", "How many planets are in the solar system?", "8", List.of("huit", "eight")),
            new QuizQuestion("Quelle est la planète la plus éloignée du Soleil dans le système solaire ?", "Which planet is farthest from the Sun in the solar system?", "neptune", List.of()),
            new QuizQuestion("Quelle planète est surnommée la planète rouge ?", "Which planet is nicknamed the red planet?", "mars", List.of()),
            new QuizQuestion("En combien de jours la Terre effectue-t-elle une révolution autour du Soleil ?", "In how many days does the Earth complete one revolution around the Sun?", "365", List.of("troiscentsoixantecinq", "threehundredsixtyfive")),
            new QuizQuestion("Quelle est l'unité SI de la force ?", "What is the SI unit of force?", "newton", List.of("n")),
            new QuizQuestion("Quelle est l'unité SI de la pression ?", "What is the SI unit of pressure?", "pascal", List.of("pa")),
            new QuizQuestion("Quelle est l'unité SI de l'énergie ?", "What is the SI unit of energy?", "joule", List.of("j")),
            new QuizQuestion("À quelle vitesse la lumière voyage-t-elle dans le vide, en km/s (arrondi) ?", "At what speed does light travel in a vacuum, in km/s (rounded)?", "300000", List.of("troiscentmille", "threehundredthousand")),
            new QuizQuestion("Quel est le symbole chimique du carbone ?", "What is the chemical symbol for carbon?", "c", List.of("carbone", "carbon")),
            new QuizQuestion("Quel est le numéro atomique de l'hydrogène ?", "What is the atomic number of hydrogen?", "1", List.of("un", "one")),
            new QuizQuestion("Quelle est la formule chimique de l'ammoniac ?", "What is the chemical formula for ammonia?", "nh3", List.of("ammoniac", "ammonia")),
            new QuizQuestion("Quel gaz représente environ 78 % de l'atmosphère terrestre ?", "Which gas makes up approximately 78% of Earth's atmosphere?", "azote", List.of("n2", "nitrogen", "diazote")),
            new QuizQuestion("Quel organe du corps humain produit l'insuline ?", "Which organ of the human body produces insulin?", "pancreas", List.of()),

            // ── Arts & Culture ────────────────────────────────────────────────
            new QuizQuestion("Qui a peint la Joconde (Mona Lisa) ?", "Who painted the Mona Lisa?", "vinci", List.of("leonarddevinci", "leonard", "davinci", "leonardo", "leonardodavinci")),
            new QuizQuestion("Qui a écrit Les Misérables ?", "Who wrote Les Misérables?", "hugo", List.of("victorhugo")),
            new QuizQuestion("Qui a composé la Symphonie nº 5 en ut mineur ?", "Who composed Symphony No. 5 in C minor?", "beethoven", List.of("ludwigvanbeethoven", "ludwig")),
            new QuizQuestion("Qui a sculpt le David exposé à Florence ?", "Who sculpted the David statue in Florence?", "michelange", List.of("michelangelo", "buonarroti")),
            new QuizQuestion("Qui a écrit Hamlet ?", "Who wrote Hamlet?", "shakespeare", List.of("williamshakespeare", "william")),
            new QuizQuestion("Qui a peint La Nuit étoilée ?", "Who painted The Starry Night?", "vangogh", List.of("vincentvangogh", "vincent", "gogh")),
            new QuizQuestion("Dans la mythologie grecque, qui est le dieu de la mer ?", "In Greek mythology, who is the god of the sea?", "poseidon", List.of("neptune")),
            new QuizQuestion("Qui a composé Les Quatre Saisons ?", "Who composed The Four Seasons?", "vivaldi", List.of("antoniovivaldi", "antonio")),
            new QuizQuestion("Qui a écrit Don Quichotte ?", "Who wrote Don Quixote?", "cervantes", List.of("miguelcervantes", "migueldecervantes", "miguel")),
            new QuizQuestion("Quel instrument à cordes est associé à Antonio Stradivari ?", "What string instrument is Antonio Stradivari famous for making?", "violon", List.of("violin")),
            new QuizQuestion("Dans la mythologie nordique, qui est le dieu du tonnerre ?", "In Norse mythology, who is the god of thunder?", "thor", List.of()),
            new QuizQuestion("Qui a peint Le Cri ?", "Who painted The Scream?", "munch", List.of("edvardmunch", "edvard")),
            new QuizQuestion("Combien de cordes possède une guitare classique ?", "How many strings does a classical guitar have?", "6", List.of("six")),
            new QuizQuestion("Qui a écrit L'Odyssée ?", "Who wrote The Odyssey?", "homere", List.of("homer", "homeros")),
            new QuizQuestion("Dans quelle ville se trouve le musée du Louvre ?", "In which city is the Louvre museum located?", "paris", List.of()),
            new QuizQuestion("Qui a composé La Flûte enchantée ?", "Who composed The Magic Flute?", "mozart", List.of("wolfgangamadeusmozart", "wolfgangmozart", "amadeus")),
            new QuizQuestion("Dans la mythologie grecque, quel héros a tué le Minotaure ?", "In Greek mythology, which hero killed the Minotaur?", "thesee", List.of("theseus", "theses")),
            new QuizQuestion("Qui a écrit Crime et Châtiment ?", "Who wrote Crime and Punishment?", "dostoievski", List.of("dostoevski", "dostoevsky", "dostoievsky", "fiodordostoievski")),
            new QuizQuestion("Qui a peint La Persistance de la mémoire, avec les montres molles ?", "Who painted The Persistence of Memory, featuring melting clocks?", "dali", List.of("salvadordali", "salvador")),
            new QuizQuestion("Quel instrument à vent utilise des pistons et est souvent associé au jazz ?", "Which brass instrument uses valves and is strongly associated with jazz?", "trompette", List.of("trumpet")),
            new QuizQuestion("Qui a écrit L'Étranger ?", "Who wrote The Stranger (L'Étranger)?", "camus", List.of("albertcamus", "albert")),

            // ── Sports & Games ────────────────────────────────────────────────
            new QuizQuestion("Combien de joueurs composent une équipe de football sur le terrain ?", "How many players are on a football (soccer) team on the pitch?", "11", List.of("onze", "eleven")),
            new QuizQuestion("Combien de joueurs sont sur le terrain dans une équipe de basket-ball ?", "How many players per team are on the court in basketball?", "5", List.of("cinq", "five")),
            new QuizQuestion("Combien de joueurs compose une équipe de volley-ball sur le terrain ?", "How many players per team are on the court in volleyball?", "6", List.of("six")),
            new QuizQuestion("Combien de joueurs y a-t-il dans une équipe de rugby à XV ?", "How many players are in a rugby union team?", "15", List.of("quinze", "fifteen")),
            new QuizQuestion("Combien de joueurs forment une équipe de baseball sur le terrain ?", "How many players per team are on the field in baseball?", "9", List.of("neuf", "nine")),
            new QuizQuestion("Combien de sets faut-il gagner pour remporter un match de tennis en Grand Chelem masculin ?", "How many sets must a man win to win a Grand Slam tennis match?", "3", List.of("trois", "three")),
            new QuizQuestion("En quelle année ont eu lieu les premiers Jeux Olympiques modernes ?", "In what year were the first modern Olympic Games held?", "1896", List.of()),
            new QuizQuestion("Dans quelle ville se sont déroulés les Jeux Olympiques d'été de 1992 ?", "In which city were the 1992 Summer Olympics held?", "barcelone", List.of("barcelona")),
            new QuizQuestion("Quel pays a organisé la Coupe du Monde de football de 1998 ?", "Which country hosted the 1998 FIFA World Cup?", "france", List.of()),
            new QuizQuestion("Combien de pièces chaque joueur possède-t-il au début d'une partie d'échecs ?", "How many pieces does each player have at the start of a chess game?", "16", List.of("seize", "sixteen")),
            new QuizQuestion("Quelle pièce aux échecs peut se déplacer en L ?", "Which chess piece moves in an L-shape?", "cavalier", List.of("knight")),
            new QuizQuestion("Aux échecs, quelle pièce ne peut se déplacer que d'une case à la fois dans toutes les directions ?", "In chess, which piece can only move one square in any direction?", "roi", List.of("king")),
            new QuizQuestion("Combien de cartes y a-t-il dans un jeu de cartes standard (avec jokers exclus) ?", "How many cards are in a standard deck (excluding jokers)?", "52", List.of("cinquantedeux", "fiftytwo")),
            new QuizQuestion("Combien de couleurs (enseignes) y a-t-il dans un jeu de cartes standard ?", "How many suits are there in a standard deck of cards?", "4", List.of("quatre", "four")),
            new QuizQuestion("Combien de points vaut un but marqué derrière la ligne de fond au football américain (touchdown) ?", "How many points is a touchdown worth in American football?", "6", List.of("six")),
            new QuizQuestion("Combien de joueurs composent une équipe de polo sur le terrain ?", "How many players are on a polo team on the field?", "4", List.of("quatre", "four")),
            new QuizQuestion("Dans quel sport utilise-t-on un volant (ou shuttlecock) ?", "In which sport is a shuttlecock used?", "badminton", List.of()),
            new QuizQuestion("Combien de joueurs forment une équipe de handball sur le terrain ?", "How many players per team are on the court in handball?", "7", List.of("sept", "seven")),
            new QuizQuestion("Combien de grammes pèse une balle de tennis officielle au minimum selon l'ITF ?", "What is the minimum weight in grams of an official ITF tennis ball?", "56", List.of("cinquantesix", "fiftysix")),
            new QuizQuestion("Combien de disciplines composaient le pentathlon moderne aux Jeux Olympiques à l'origine ?", "How many disciplines made up the modern pentathlon at the Olympics originally?", "5", List.of("cinq", "five")),

            // ── Animals & Nature ──────────────────────────────────────────────
            new QuizQuestion("Combien de pattes possède une araignée ?", "How many legs does a spider have?", "8", List.of("huit", "eight")),
            new QuizQuestion("Quel est le plus grand animal terrestre vivant ?", "What is the largest living land animal?", "elephant", List.of("elephants", "elephantdafrique", "africanelephant")),
            new QuizQuestion("Quel oiseau est incapable de voler mais est le plus grand du monde ?", "Which bird cannot fly and is the largest in the world?", "autruche", List.of("ostrich")),
            new QuizQuestion("Quel animal terrestre est le plus rapide du monde ?", "Which land animal is the fastest in the world?", "guepard", List.of("cheetah", "gepard")),
            new QuizQuestion("Comment appelle-t-on le petit du cheval ?", "What is the name of a baby horse?", "poulain", List.of("foal")),
            new QuizQuestion("Comment appelle-t-on le petit du lion ?", "What is the name of a baby lion?", "lionceau", List.of("cub", "lioncub")),
            new QuizQuestion("Quel mammifère marin est le plus grand animal de la planète ?", "Which marine mammal is the largest animal on the planet?", "baleine", List.of("whale", "baleinebleue", "bluewhale")),
            new QuizQuestion("Combien de côtés possède un flocon de neige ?", "How many sides does a snowflake have?", "6", List.of("six")),
            new QuizQuestion("Quel arbre produit les glands ?", "Which tree produces acorns?", "chene", List.of("oak", "oaktree", "quercus")),
            new QuizQuestion("Combien de pattes possède un insecte adulte ?", "How many legs does an adult insect have?", "6", List.of("six")),
            new QuizQuestion("Comment appelle-t-on le petit du canard ?", "What is the name of a baby duck?", "caneton", List.of("duckling")),
            new QuizQuestion("Quel est le seul mammifère capable d'un vrai vol battu ?", "Which is the only mammal capable of true sustained flight?", "chauvesouris", List.of("bat", "chiroptera")),
            new QuizQuestion("Quel reptile est le plus long du monde ?", "Which reptile is the longest in the world?", "python", List.of("pythonreticulatus", "reticulatedpython")),
            new QuizQuestion("Combien de bras possède en général une étoile de mer ?", "How many arms does a typical starfish have?", "5", List.of("cinq", "five")),
            new QuizQuestion("Comment appelle-t-on le petit de l'ours ?", "What is the name of a baby bear?", "ourson", List.of("cub", "bearcub")),
            new QuizQuestion("Quel oiseau est connu pour imiter les sons de son environnement ?", "Which bird is known for mimicking sounds from its environment?", "perroquet", List.of("parrot", "psittacine")),
            new QuizQuestion("Quelle plante carnivore capture des insectes à l'aide de feuilles qui se referment ?", "Which carnivorous plant traps insects using snap-shut leaves?", "venusflytrap", List.of("dionaea", "attrapemouche", "dioneemuscipula")),
            new QuizQuestion("Quel animal produit la soie naturelle utilisée pour confectionner des textiles ?", "Which animal produces the natural silk used to make textiles?", "ver", List.of("versasoie", "silkworm", "bombyx")),
            new QuizQuestion("Combien de chambres possède le cœur d'un mammifère adulte ?", "How many chambers does the heart of an adult mammal have?", "4", List.of("quatre", "four")),
            new QuizQuestion("Quel animal possède le cou le plus long de tous les mammifères terrestres ?", "Which animal has the longest neck of all land mammals?", "girafe", List.of("giraffe")),
            new QuizQuestion("Combien d'estomacs possède une vache ?", "How many stomachs does a cow have?", "4", List.of("quatre", "four")),
            new QuizQuestion("Quel est le nom du processus par lequel les plantes fabriquent leur nourriture grâce à la lumière du soleil ?", "What is the name of the process by which plants produce food using sunlight?", "photosynthese", List.of("photosynthesis")),

            // ── Minecraft ─────────────────────────────────────────────────────
            new QuizQuestion("Quel mob Minecraft explose quand il s'approche du joueur ?", "Which Minecraft mob explodes when it gets close to the player?", "creeper", List.of()),
            new QuizQuestion("Combien de points de vie possède l'Ender Dragon en Java Edition ?", "How many health points does the Ender Dragon have in Java Edition?", "200", List.of("deuxcents", "twohundred")),
            new QuizQuestion("Combien de points de vie possède le Wither en Java Edition ?", "How many health points does the Wither have in Java Edition?", "300", List.of("troiscents", "threehundred")),
            new QuizQuestion("Combien de points de vie possède le joueur par défaut en Java Edition ?", "How many health points does the player have by default in Java Edition?", "20", List.of("vingt", "twenty")),
            new QuizQuestion("Combien de lingots de fer faut-il pour fabriquer un bloc de fer ?", "How many iron ingots are needed to craft a block of iron?", "9", List.of("neuf", "nine")),
            new QuizQuestion("Dans quelle dimension spawn le Blaze ?", "In which dimension does the Blaze spawn?", "nether", List.of("enfer")),
            new QuizQuestion("Combien de points de vie possède le Ghast en Java Edition ?", "How many health points does the Ghast have in Java Edition?", "10", List.of("dix", "ten")),
            new QuizQuestion("Quel outil est requis pour miner de l'obsidienne ?", "Which tool is required to mine obsidian?", "diamant", List.of("diamond", "diamondpickaxe", "piochediamant", "netherite", "netheritepickaxe", "piochenetherite")),
            new QuizQuestion("Combien de bibliothèques faut-il autour d'une table d'enchantement pour les enchantements de niveau 30 ?", "How many bookshelves are needed around an enchanting table for level 30 enchantments?", "15", List.of("quinze", "fifteen")),
            new QuizQuestion("Combien de cordes faut-il pour fabriquer un arc ?", "How many strings are needed to craft a bow?", "3", List.of("trois", "three")),
            new QuizQuestion("Combien de lingots de fer au total faut-il pour fabriquer une enclume ?", "How many iron ingots in total are needed to craft an anvil?", "31", List.of("trenteetun", "thirtyone")),
            new QuizQuestion("Quel est l'ingrédient ajouté à une potion alambiquée pour obtenir une potion de résistance au feu ?", "Which ingredient is added to an awkward potion to brew a Potion of Fire Resistance?", "magmacream", List.of("cremedelamagma", "cremedelave", "magma")),
            new QuizQuestion("Quel mob laisse toujours tomber un Totem d'Immortalité ?", "Which mob always drops a Totem of Undying?", "evoker", List.of("invocateur", "evocateur")),
            new QuizQuestion("Combien de points de vie possède le Warden en Java Edition ?", "How many health points does the Warden have in Java Edition?", "500", List.of("cinqcents", "fivehundred")),
            new QuizQuestion("Après combien de nuits sans dormir les Phantoms commencent-ils à apparaître ?", "After how many nights without sleeping do Phantoms start to spawn?", "3", List.of("trois", "three")),
            new QuizQuestion("Combien de points de vie possède l'Enderman en Java Edition ?", "How many health points does the Enderman have in Java Edition?", "40", List.of("quarante", "forty")),
            new QuizQuestion("Combien de points de vie possède l'Eldar Gardien en Java Edition ?", "How many health points does the Elder Guardian have in Java Edition?", "80", List.of("quatrevingts", "eighty")),
            new QuizQuestion("Quel debuff l'Elder Gardien inflige-t-il aux joueurs proches ?", "What debuff does the Elder Guardian inflict on nearby players?", "fatigue", List.of("miningfatigue", "fatiguedeminage", "fatigueextractionminiere")),
            new QuizQuestion("Dans quelle structure trouve-t-on l'Elytra ?", "In which structure is the Elytra found?", "endship", List.of("vaisseaudelaend", "vaisseau", "ship", "endcityship")),
            new QuizQuestion("Combien d'étapes d'oxydation possède le bloc de cuivre ?", "How many oxidation stages does a copper block have?", "4", List.of("quatre", "four")),
            new QuizQuestion("Combien de points de vie possède l'Araignée en Java Edition ?", "How many health points does the Spider have in Java Edition?", "16", List.of("seize", "sixteen")),
            new QuizQuestion("Combien de débris anciens faut-il pour fabriquer un lingot de netherite ?", "How many ancient debris are needed to craft one netherite ingot?", "4", List.of("quatre", "four")),
            new QuizQuestion("Quel mob laisse toujours tomber une étoile du Nether à sa mort ?", "Which mob always drops a Nether Star upon death?", "wither", List.of()),
            new QuizQuestion("Combien de points de vie possède le Golem de fer en Java Edition ?", "How many health points does the Iron Golem have in Java Edition?", "100", List.of("cent", "onehundred")),
            new QuizQuestion("Dans quel biome le Warden apparaît-il ?", "In which biome does the Warden spawn?", "deepdark", List.of("grandesprofondeursombres", "ancientcity", "villageancien", "profondsombre")),
            new QuizQuestion("Quel objet faut-il crafft pour utiliser le Coeur de la mer ?", "What item is crafted using the Heart of the Sea?", "conduit", List.of()),
            new QuizQuestion("Combien de points de vie possède l'Axolotl en Java Edition ?", "How many health points does the Axolotl have in Java Edition?", "14", List.of("quatorze", "fourteen")),
            new QuizQuestion("Dans quel biome les Axolotls apparaissent-ils naturellement ?", "In which biome do Axolotls naturally spawn?", "lushcaves", List.of("grottesluxuriantes", "grottestropicales", "cavesluxuriantes")),
            new QuizQuestion("Combien de points de vie possède le Shulker en Java Edition ?", "How many health points does the Shulker have in Java Edition?", "30", List.of("trente", "thirty")),
            new QuizQuestion("Le trident peut-il être fabriqué dans une table de craft ?", "Can the trident be crafted in a crafting table?", "non", List.of("no", "false", "faux")),
            new QuizQuestion("Combien de blocs d'obsidienne faut-il au minimum pour construire un portail du Nether ?", "How many obsidian blocks are needed at minimum to build a Nether portal?", "10", List.of("dix", "ten")),
            new QuizQuestion("Où trouve-t-on des éponges naturellement dans Minecraft ?", "Where are sponges naturally found in Minecraft?", "oceanmonument", List.of("monument", "monumentocean", "templeaquatique", "templeaqua")),
            new QuizQuestion("Combien de points de vie possède l'Evoker en Java Edition ?", "How many health points does the Evoker have in Java Edition?", "24", List.of("vingtquatre", "twentyfour")),
            new QuizQuestion("Dans quelle dimension les Shulkers apparaissent-ils naturellement ?", "In which dimension do Shulkers naturally spawn?", "end", List.of("laend", "theend"))
    );
}
