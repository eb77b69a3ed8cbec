; test input
FEQX        1
FEQX
TABID= 10
STATION= 2.0 LEFT= 0.0 RIGHT= 30.0
NAVM= 0 SCALE= 1.0 SHIFT= 0.0
NSUB 3 0.030 0.040
 0.050
     OFFSET ELEVATION SUBS
       0.0      50.0    1 bank
      10.0      45.0
      20.0      40.0    3
      22.0      39.0    9
      25.0      45.0    0
      30.0      50.0   -1

CULVERT
TABID= 20
TYPE= 13
LABEL= Road culvert
 NODE   ID
          NODE  201        
    OFFSET     CREST     WIDTH  APPROACH
       0.0      50.0       5.0      49.0 start
      10.0                          48.0
      20.0      47.0       4.0
      30.0      48.0       4.0      47.5   END

MULCON
TABID= 30 Twin pipes
WSLOT= 0.0
HSLOT= 0.0
NPIPES= 2
TYPE= CIRC   FOO
SPAN= 4.0    6.0
RISE=        3.0
BOTT= 0.0    0.0
ROUG= 0.013  0.015
